package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

/**
 * One card of the body composition screen: the latest value of a metric type (null when none is
 * logged) with its title and unit.
 */
data class MeasurementCardData(
    val bodyMetricType: String,
    val bodyPart: MeasurementBodyPart?,
    val title: String,
    val rawValue: Float?,
    val unit: String?,
    val isPremium: Boolean
) {
    /** What the card shows beside its value: the unit. */
    val resIdIconContent: String? get() = unit
    val value: Float? get() = rawValue
    val description: String get() = title
    val isEmpty: Boolean get() = rawValue == null
    val isTracked: Boolean get() = rawValue != null
}
