/*
 * Implements IProNavigator with two methods that only log a fixed message; the upsell trigger,
 * including null, is ignored.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.logging.Logger

class ProNavigatorFallback : IProNavigator {

    override fun openProUpsell(proUpsellEventTrigger: Int?) {
        Logger.log("No provides method in application's module for: IProNavigator")
    }

    override fun openProPage() {
        Logger.log("No provides method in application's module for: IProNavigator")
    }
}
