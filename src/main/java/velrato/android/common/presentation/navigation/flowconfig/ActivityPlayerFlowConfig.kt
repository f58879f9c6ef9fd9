/*
 * Serializable start data for an activity player: the items, the index to start at, planThumbId
 * and an optional trainingSessionGuid.
 */
package velrato.android.common.presentation.navigation.flowconfig

import java.io.Serializable

data class ActivityPlayerFlowConfig(
    val playerItems: List<ActivityPlayerItem>,
    val startIndex: Int,
    val planThumbId: String,
    val trainingSessionGuid: String?
) : Serializable
