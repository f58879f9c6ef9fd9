package velrato.android.common.injection.module

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.logging.Logger

/**
 * Logs through Logger.log with a null second argument instead of none. metricType and timestamp
 * are never read, so an empty type or null timestamp behaves the same.
 */
class ProgressNavigatorFallback : IProgressNavigator {
    override fun openProgressWebView(metricType: String, timestamp: Timestamp?) {
        Logger.log("No provided method in application's module for: IProgressNavigator", null)
    }

    override fun openProgress() {
        Logger.log("No provided method in application's module for: IProgressNavigator", null)
    }

    override fun openProgressForDate(timestamp: Timestamp?) {
        Logger.log("No provided method in application's module for: IProgressNavigator", null)
    }

    override fun openProgressDetails(metricType: String, timestamp: Timestamp?) {
        Logger.log("No provided method in application's module for: IProgressNavigator", null)
    }

    override fun openLogScreen(trackerId: String, dateTimestamp: Timestamp?) {
        Logger.log("No provided method in application's module for: IProgressNavigator", null)
    }
}
