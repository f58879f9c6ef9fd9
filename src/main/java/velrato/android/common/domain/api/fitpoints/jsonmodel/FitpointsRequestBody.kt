package velrato.android.common.domain.api.fitpoints.jsonmodel

/**
 * A training session for which the service computes fitpoints; performed_at is its start date.
 */
data class FitpointsRequestBody(
    val uuid: String,
    val user_id: Int,
    val performed_at: String,
    val heart_rate_zone_durations: HeartRateZoneDurations,
)
