/*
 * Builds the opening state of the notification settings screens from stored preferences, the
 * reminder settings in ReminderNotificationController, club features, the system notification
 * permission and network connectivity, all read at call time. Push availability combines the
 * device registration with the system permission and supplies the fallback for the stored master
 * switch.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.formatTimeOfDay
import javax.inject.Inject

/**
 * Provider class to retrieve data for [SettingsNotificationState].
 */
class SettingsNotificationStateProvider @Inject constructor(
    private val deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    private val reminderNotificationController: ReminderNotificationController,
    private val clubFeatures: ClubFeatures,
    private val networkDetector: NetworkDetector
) {

    /**
     * The state the notification screens open with: the stored switch and reminder choices, the
     * system permission and the network as they are now.
     */
    fun provideDefaultState(): SettingsNotificationState {
        val context = VelratoAppBase.getInstance().applicationContext
        // The 24-hour choice is read once and used for both reminder texts, so they match the
        // device clock setting.
        val is24Hour = DateFormat.is24HourFormat(context)
        val workoutTime = reminderNotificationController.getWorkoutReminderTime()
        val goalsTime = reminderNotificationController.getGoalsReminderTime()
        // The getBoolean default argument is evaluated first, so isPushNotificationAvailable runs
        // on every call even when the preference is already stored, and its result counts only
        // when no value is saved. The schedule row shows when clubFeatures reports either the
        // fixed or the flexible schedule option. scheduleReminder is not set here and stays null.
        return SettingsNotificationState.defaultState.copy(
            isNotificationToggleEnabled = VelratoAppBase.prefs.getBoolean("notifications_enabled", isPushNotificationAvailable()),
            isNotificationPermissionEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled(),
            isScheduleVisible = clubFeatures.isEnabledByAnyClub(ClubFeatureOption.FIXED_SCHEDULE) ||
                clubFeatures.isEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE),
            areWorkoutRemindersEnabled = reminderNotificationController.isWorkoutReminderEnabled(),
            workoutReminderTime = workoutTime,
            workoutReminderText = formatTimeOfDay(workoutTime.hour, workoutTime.minute, is24Hour),
            areGoalsRemindersEnabled = reminderNotificationController.isEnabled(),
            goalsReminder = goalsTime,
            goalsReminderText = formatTimeOfDay(goalsTime.hour, goalsTime.minute, is24Hour),
            isScheduleReminderEnabled = reminderNotificationController.isClassReminderEnabled(),
            scheduleReminderText = ReminderNotificationController.getReminderInAdvance(),
            isNetworkAvailable = networkDetector.isConnected(),
        )
    }

    fun isPushNotificationAvailable(): Boolean {
        val registrationData = deviceRegistrationDataMapper.getRegistration()

        // Either value is enough to count as registered: a token with no remote GUID passes this
        // check, and only the case where both are null returns false.
        if (registrationData.token == null && registrationData.remoteGuid == null)
            return false

        // Even a registered device reports false when the app's notifications are turned off in
        // system settings.
        val manager = NotificationManagerCompat.from(VelratoAppBase.getInstance().applicationContext)
        if (!manager.areNotificationsEnabled())
            return false

        return true
    }
}
