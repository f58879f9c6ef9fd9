package velrato.android.common.domain.api.fitpoints.jsonmodel

/**
 * Minutes spent in each heart-rate zone.
 */
data class HeartRateZoneDurations(
    val rest: Float,
    val easy: Float,
    val light: Float,
    val moderate: Float,
    val high: Float,
    val max: Float,
)
