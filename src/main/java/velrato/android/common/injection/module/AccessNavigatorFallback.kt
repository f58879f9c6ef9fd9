/*
 * Implements IAccessNavigator without navigating anywhere: all four methods only write the same
 * log line naming the interface, so an unbound navigator shows up in the logs instead of throwing.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IAccessNavigator
import velrato.android.logging.Logger

class AccessNavigatorFallback : IAccessNavigator {
    override fun navigateToAccessSettings() {
        Logger.log("No provides method in application's module for: IAccessNavigator")
    }

    override fun navigateToAccessDenied() {
        Logger.log("No provides method in application's module for: IAccessNavigator")
    }

    override fun navigateAfterLogin() {
        Logger.log("No provides method in application's module for: IAccessNavigator")
    }

    override fun navigateAfterLogout() {
        Logger.log("No provides method in application's module for: IAccessNavigator")
    }
}
