package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import androidx.core.app.NotificationManagerCompat
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import javax.inject.Inject

/**
 * Provider class to retrieve data for [SettingsNotificationState].
 */
class SettingsNotificationStateProvider @Inject constructor(
    private val deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    reminderNotificationController: ReminderNotificationController,
    clubFeatures: ClubFeatures,
    networkDetector: NetworkDetector
) {

    /**
     * True only if the device has a push registration and the user has not turned off
     * notifications for the app at the OS level.
     */
    fun isPushNotificationAvailable(): Boolean {
        val registrationData = deviceRegistrationDataMapper.getRegistration()

        // One of token or registrationId is enough. Only when both are null is the device treated
        // as unregistered.
        if (registrationData.token == null && registrationData.remoteGuid == null)
            return false

        // Uses the application context, so this can be called without an activity.
        val manager = NotificationManagerCompat.from(VelratoAppBase.get().applicationContext)
        if (!manager.areNotificationsEnabled())
            return false

        return true
    }
}
