package velrato.android.common.domain.model.clubsubscribedcontent

/** The kind of content that a club takes from a content club; [technicalValue] is the stored name. */
enum class SubscribedContentType(val technicalValue: String) {
    WORKOUTS("workouts");

    companion object {
        fun fromTechnicalValue(value: String?): SubscribedContentType? = entries.firstOrNull { it.technicalValue == value }
    }
}
