package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * One explore search result under the heading of its section. Which id is set depends on the
 * result type: videoId holds the remote id of videos, classes and challenges.
 */
class ExploreSearchListResultItem(
    val headerType: ExploreSearchListHeaderItem.HeaderType,
    val resultType: ResultType,
    val workoutContentIds: List<Long>?,
    val workoutId: Long?,
    val videoId: Long?,
    val thumbnailUrl: String,
    val title: String,
    val subtitle: String,
    val description: String = "",
    val needsPremiumUnlock: Boolean = false
) : ListItem {

    companion object {
        const val VIEW_TYPE = 2
    }

    /**
     * technicalValue is what the recent searches table stores for the type.
     */
    enum class ResultType(val technicalValue: String) {
        FIXED_SCHEDULE_CLASS("fixed_schedule_class"),
        FLEXIBLE_SCHEDULE_CLASS("flexible_schedule_class"),
        VIDEO_WORKOUT_CLUB("video_workout_club"),
        VIDEO_WORKOUT_VOD("video_workout_vod"),
        ACTIVITY("activity"),
        WORKOUT("workout"),
        CHALLENGE("challenge"),
    }

    val type: ResultType
        get() = resultType

    val imageUrl: String
        get() = thumbnailUrl

    val isPro: Boolean
        get() = needsPremiumUnlock

    val label: String
        get() = description

    override val uniqueId: Long
        get() = (resultType.ordinal.toLong() shl 48) + (videoId ?: workoutId ?: title.hashCode().toLong())

    override fun getViewType() = VIEW_TYPE
}
