/*
 * Implements IActivityUiNavigator by writing one fixed log line per call, opening no screen.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.logging.Logger

class ActivityUiNavigatorFallback : IActivityUiNavigator {

    override fun openActivityDetails(
        activityId: Long,
        config: ActivityFlowConfig,
    ) {
        Logger.log("No provides method in application's module for: IActivityUiNavigator")
    }

    /**
     * None of the eight arguments is read, so a null title, any mix of flags or any config gives
     * the same single log line.
     */
    override fun openActivityScreen(
        title: String?,
        isActivityImportEnabled: Boolean,
        isSingle: Boolean,
        isVirtuagym: Boolean,
        isMultiple: Boolean,
        isAdmin: Boolean,
        isPlaylistsEnabled: Boolean,
        config: ActivityFlowConfig,
    ) {
        Logger.log("No provides method in application's module for: IActivityUiNavigator")
    }
}
