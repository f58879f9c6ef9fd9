/*
 * Leads away from the permission screen, either home or to the system's notification settings page
 * for this app's package. Both paths finish the activity after starting the next screen.
 */
package velrato.android.features.notifications.presentation

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import velrato.android.common.presentation.navigation.IHomeNavigator

/** Where the notification-permission screen leads: home, or the system's notification settings. */
class NotificationPermissionNavigator(private val activity: Activity, private val homeNavigator: IHomeNavigator) {

    fun navigateToHome() {
        homeNavigator.openHome()
        activity.finish()
    }

    fun openNotificationSettings() {
        activity.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        )
        activity.finish()
    }
}
