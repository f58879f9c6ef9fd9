package velrato.android.common.presentation.navigation.flowconfig

import java.io.Serializable

/**
 * One entry of the activity player's playlist: the activity and the definition it plays.
 */
data class ActivityPlayerItem(
    val activityId: Long,
    val definitionId: Long
) : Serializable
