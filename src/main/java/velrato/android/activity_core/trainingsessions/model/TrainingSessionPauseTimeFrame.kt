/*
 * One pause window; a null pauseEnd means the pause is still open.
 */
package velrato.android.activity_core.trainingsessions.model

data class TrainingSessionPauseTimeFrame(
    val pauseStart: Long,
    var pauseEnd: Long?,
)
