/*
 * Declares the activity-level injector through which NotificationPermissionActivity receives its
 * @Inject fields after creation.
 */
package velrato.android.features.notifications.injection

import velrato.android.features.notifications.presentation.NotificationPermissionActivity

/** Activity-level injections of the notifications feature. */
interface NotificationActivityComponent {
    fun injectNotificationPermission(activity: NotificationPermissionActivity)
}
