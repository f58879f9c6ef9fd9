package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.logging.Logger

/**
 * Unlike the other fallbacks, this logs through Logger.log with a null second argument. Options
 * passed in are ignored.
 */
class CoachNavigatorFallback : ICoachNavigator {
    override fun openCoachHome() {
        Logger.log("No provides method in application's module for: ICoachNavigator", null)
    }

    override fun openClientSelection() {
        Logger.log("No provides method in application's module for: ICoachNavigator", null)
    }

    override fun openCoachSession(
        isTodayTab: Boolean,
        isTrendsTab: Boolean,
        openChatUser: Int?,
    ) {
        Logger.log("No provides method in application's module for: ICoachNavigator", null)
    }
}
