/*
 * Holds the values the notification settings screens draw: the master switch and system
 * permission, per-event push switches, workout, goals and class reminders with their times and
 * display text, dialog and bottom-sheet visibility, and loading, saving, network and error flags.
 * The companion's defaultState is a base that SettingsNotificationStateProvider copies while
 * overriding the stored and live values, so any field the provider does not set keeps the default
 * given below.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance

/**
 * The per-event push switches are var and can be changed on an existing instance, while the other
 * fields change only through copy(); the reminder time fields are nullable, and the matching text
 * fields hold what the screen shows for them.
 */
data class SettingsNotificationState(
    val isNotificationToggleEnabled: Boolean,
    val isNotificationPermissionEnabled: Boolean,

    var isLikesEnabled: Boolean,

    var isNewGroupMessageEnabled: Boolean,
    var isCommentOnGroupMessagesEnabled: Boolean,
    var isCommentOnGroupCommentEnabled: Boolean,

    var isCommentOnBlogsEnabled: Boolean,
    var isCommentOnBlogCommentEnabled: Boolean,

    var isPrivateMessageEnabled: Boolean,

    var isNewFollowerEnabled: Boolean,

    var isNewMessageOnProfileEnabled: Boolean,

    var isAchievementEnabled: Boolean,

    val isGoalsReminderSupported: Boolean,

    val isWorkoutReminderSupported: Boolean,

    val isScheduleVisible: Boolean,
    val areWorkoutRemindersEnabled: Boolean,
    val workoutReminderTime: ReminderNotificationController.ReminderTime?,
    val workoutReminderText: String,

    val hasClassBookingOrCancellationEnabled: Boolean,
    val isClassBookingOrCancellationVisible: Boolean,

    val areGoalsRemindersEnabled: Boolean,
    val goalsReminder: ReminderNotificationController.ReminderTime?,
    val goalsReminderText: String,

    val isScheduleReminderEnabled: Boolean,
    val scheduleReminder: ReminderNotificationController.ReminderTime?,
    val scheduleReminderText: ReminderInAdvance?,

    val showJoinedEventsReminderDialog: Boolean,
    val isShowExactReminderWarningDialog: Boolean,

    val isLoading: Boolean,
    val isNetworkAvailable: Boolean,
    val isShowErrorDialog: Boolean,
    val errorMessage: String,
    val isSaving: Boolean,

    val bottomSheetState: FitnessSettingsNotificationViewModel.BottomSheetState?,
    val isBottomSheetVisible: Boolean,
    val isFailedEnableNotification: Boolean = false
) {
    companion object {
        /**
         * Every Boolean here is false except isNotificationPermissionEnabled, both
         * reminder-support flags, isClassBookingOrCancellationVisible and isNetworkAvailable, and
         * isFailedEnableNotification keeps its constructor default of false. Reminder times start
         * null and their texts empty or null until the provider fills them.
         */
        val defaultState = SettingsNotificationState(
            isNotificationToggleEnabled = false,
            isNotificationPermissionEnabled = true,

            isLikesEnabled = false,

            isNewGroupMessageEnabled = false,
            isCommentOnGroupMessagesEnabled = false,
            isCommentOnGroupCommentEnabled = false,

            isCommentOnBlogsEnabled = false,
            isCommentOnBlogCommentEnabled = false,

            isPrivateMessageEnabled = false,

            isNewFollowerEnabled = false,

            isNewMessageOnProfileEnabled = false,

            isAchievementEnabled = false,

            isGoalsReminderSupported = true,
            isWorkoutReminderSupported = true,

            isScheduleVisible = false,

            areWorkoutRemindersEnabled = false,
            workoutReminderTime = null,
            workoutReminderText = "",

            hasClassBookingOrCancellationEnabled = false,
            isClassBookingOrCancellationVisible = true,

            areGoalsRemindersEnabled = false,
            goalsReminder = null,
            goalsReminderText = "",

            isScheduleReminderEnabled = false,
            scheduleReminder = null,
            scheduleReminderText = null,

            showJoinedEventsReminderDialog = false,
            isShowExactReminderWarningDialog = false,

            isLoading = false,
            isNetworkAvailable = true,
            isShowErrorDialog = false,
            errorMessage = "",
            isSaving = false,

            bottomSheetState = null,
            isBottomSheetVisible = false
        )
    }
}
