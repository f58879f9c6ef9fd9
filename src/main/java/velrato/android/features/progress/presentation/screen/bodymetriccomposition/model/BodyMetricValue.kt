package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

/** A value of a body metric type as a body scan measured it, in the unit it names. */
data class BodyMetricValue(
    val type: String,
    val value: Float,
    val unit: String?
)
