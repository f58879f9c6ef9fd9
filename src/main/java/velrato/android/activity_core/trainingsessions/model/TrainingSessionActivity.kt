package velrato.android.activity_core.trainingsessions.model

import java.io.Serializable

/**
 * Links an activity to a training session: the session's guid and the activity's local id, with
 * the activity's server id once it has one.
 */
data class TrainingSessionActivity(
    val trainingSessionGuid: String,
    val activityId: Long?,
    var activityRemoteId: Long?
) : Serializable
