package velrato.android.common.domain.api.trainingsession.jsonmodel

/**
 * A training session as the training sessions service takes and gives it: times in milliseconds,
 * the activities by their remote ids, the heart rate, path and pauses in their stored JSON forms.
 */
data class TrainingSessionJsonModel(
    val guid: String,
    val user_id: Int,
    val perform_date: Long,
    val heart_rate_session: String?,
    val timestamp_hr_started: Long?,
    val timestamp_created: Long,
    val timestamp_started: Long?,
    val timestamp_updated: Long,
    val timestamp_deleted: Long?,
    val timestamp_completed: Long?,
    val activity_instance_ids: List<Long>,
    val gps_start_point: String?,
    val gps_relative_path: String?,
    val fitpoints: Int?,
    val pauses: String?,
)
