/*
 * Implements IHomeNavigator so that openHome only logs the missing navigation and opens nothing.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IHomeNavigator
import velrato.android.logging.Logger

class HomeNavigatorFallback : IHomeNavigator {
    override fun openHome() {
        Logger.log("No provides method in application's module for: IHomeNavigator")
    }
}
