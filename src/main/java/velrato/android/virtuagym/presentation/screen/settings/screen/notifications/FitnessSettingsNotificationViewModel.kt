/*
 * Backs the notification settings screen: BaseViewModel keeps a SettingsNotificationState in a
 * MutableStateFlow, and every method here replaces it with a modified copy through setState.
 * Server push settings come from userSettingsRequester.get into userSettingsState; the toggle and
 * save methods then change that object in place and send the whole object back with put. Local
 * reminder switches live in VelratoAppBase.prefs and drive ReminderNotificationController to
 * schedule or cancel reminders. A load must succeed before saving does anything, because the save
 * methods return early while userSettingsState is null, and each server call first checks
 * networkDetector.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KMutableProperty1

class FitnessSettingsNotificationViewModel(
    initialState: SettingsNotificationState,
    private val context: Context,
    val externalActionHandler: ExternalActionHandler,
    private val userSettingsRequester: UserSettingsRequester,
    val deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    val reminderNotificationController: ReminderNotificationController,
    val analyticsInteractor: AnalyticsInteractor,
    private val clubFeatures: ClubFeatures,
    private val networkDetector: NetworkDetector,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails
) : BaseViewModel<SettingsNotificationState>(
    MutableStateFlow(initialState)
) {
    /**
     * Null until a load returns settings. Its settings map is changed in place, so edits from
     * onSettingToggled build up here until sendPutRequestForUserSettings sends them.
     */
    private val userSettingsState: MutableState<UserSettings?> = mutableStateOf(null)

    /**
     * Lets onSettingToggled write a toggle into the matching Boolean property of a state copy by
     * reflection, which needs those properties to be var. Options missing from this map, such as
     * PUSH_SCHEDULE_EVENT_BOOKING, still change the server copy but leave the screen state as it
     * was.
     */
    private val settingsMap: Map<UserSettings.UserSettingsOption, KMutableProperty1<SettingsNotificationState, Boolean>> = mapOf(
        UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES to SettingsNotificationState::isLikesEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG to SettingsNotificationState::isNewGroupMessageEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG to SettingsNotificationState::isCommentOnGroupMessagesEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT to SettingsNotificationState::isCommentOnGroupCommentEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG to SettingsNotificationState::isCommentOnBlogsEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT to SettingsNotificationState::isCommentOnBlogCommentEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE to SettingsNotificationState::isPrivateMessageEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER to SettingsNotificationState::isNewFollowerEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION to SettingsNotificationState::isNewMessageOnProfileEnabled,
        UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT to SettingsNotificationState::isAchievementEnabled,
    )

    /**
     * Each check reads state.value and sets a copy, so running them in sequence means the first
     * state the screen sees already holds the results of all three.
     */
    init {
        updateExactAlarmState()
        updateHabitsAvailability()
        updateActivityCalendarEnabled()
    }

    enum class BottomSheetState {
        NONE,
        SCHEDULE
    }

    /**
     * Clears only isSaving; both save methods call this in finally, so the saving indicator ends
     * on every path, including early returns inside try.
     */
    fun resetFlags() {
        setState(
            state.value.copy(
                isSaving = false
            )
        )
    }

    /**
     * Also clears isFailedEnableNotification, so a reopened sheet does not show an old failure.
     */
    fun hideBottomSheet() {
        setState(
            state.value.copy(
                bottomSheetState = BottomSheetState.NONE,
                isFailedEnableNotification = false
            )
        )
    }

    fun hideExactAlarmDialog() {
        setState(
            state.value.copy(
                isShowExactReminderWarningDialog = false
            )
        )
    }

    @RequiresApi(Build.VERSION_CODES.S)
    fun openExactAlarmSettings() {
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and this injected context is not known to be one.
        val request = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
        }
        context.startActivity(request)
    }

    /**
     * Master switch: it persists the choice, then turns each reminder kind on only when it is both
     * supported by the clubs and the switch is on. For example, enabled = true with the activity
     * calendar off cancels the workout reminder, while the goals reminder is scheduled if habits
     * are supported.
     */
    fun setNotificationsEnabled(enabled: Boolean) {
        VelratoAppBase.prefs.put(enabled, "notifications_enabled")
        setState(
            state.value.copy(
                isNotificationToggleEnabled = enabled
            )
        )
        // The update calls both refresh the support flags in state and return them, so support is
        // recomputed at the moment the switch changes.
        val workoutActive = updateActivityCalendarEnabled()
        setWorkoutReminderEnabled(workoutActive && enabled)
        val goalsActive = updateHabitsAvailability()
        setGoalsReminderEnabled(goalsActive && enabled)

        // Turning notifications off removes the device token; turning them on requests a fresh
        // one.
        if (!enabled) {
            deviceRegistrationDataMapper.deleteToken()
        } else {
            deviceRegistrationDataMapper.refreshTokenSingle()
        }
    }

    fun updateExactAlarmState() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Shows the warning only on Android 12 (API S) or later, when exact alarms are not allowed
        // and at least one reminder is on; the SDK check comes first so canScheduleExactAlarms is
        // never called on older versions. Because of short-circuiting,
        // readJoinedEventsReminderEnabled runs only when the controller reports no enabled
        // reminders, and when it runs it also writes isScheduleReminderEnabled and clears
        // isLoading.
        val showDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !alarmManager.canScheduleExactAlarms() &&
            (reminderNotificationController.hasEnabledReminders() || readJoinedEventsReminderEnabled())
        if (showDialog) {
            setState(
                state.value.copy(
                    isShowExactReminderWarningDialog = true
                )
            )
        } else {
            setState(
                state.value.copy(
                    isShowExactReminderWarningDialog = false
                )
            )
        }
    }

    suspend fun loadUserSettings() {
        // When offline, loading is cleared and the method returns without showing an error.
        if (!networkDetector.isConnected()) {
            hideLoading()
            setLoading(false)
            return
        }
        setLoading(true)
        try {
            val loadedSettings = userSettingsRequester.get()
            userSettingsState.value = loadedSettings
            // Only a value of exactly 1 counts as enabled; any other value gives false.
            loadedSettings?.let { settings ->
                readJoinedEventsReminderEnabled()
                setState(
                    state.value.copy(
                        hasClassBookingOrCancellationEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING
                        ) == 1
                    )
                )
            } ?: run {
                setLoading(false)
            }
        } catch (e: Exception) {
            setLoading(false)
        } finally {
            // Runs after success, null and failure alike, so isLoading always ends false.
            hideLoading()
        }
    }

    fun updateHabitsAvailability(): Boolean {
        // Users who are not club members always get goals reminders; club members need at least
        // one club that enables HABITS.
        val isGoalsFeatureEnabled = if (!userDetails.isClubMember()) {
            true
        } else {
            clubFeatures.isEnabledByAnyClub(featureOption = ClubFeatureOption.HABITS)
        }
        setState(
            state.value.copy(
                isGoalsReminderSupported = isGoalsFeatureEnabled
            )
        )
        return isGoalsFeatureEnabled
    }

    /**
     * Writes isNetworkAvailable and returns the same value so callers can branch on it.
     */
    fun updateNetworkConnected(): Boolean {
        val isConnected = networkDetector.isConnected()
        setState(
            state.value.copy(
                isNetworkAvailable = isConnected
            )
        )
        return isConnected
    }

    fun updateActivityCalendarEnabled(): Boolean {
        // Workout reminders are supported if either the activity calendar check passes or any club
        // enables ACTIVITY_CALENDAR.
        val enabled = clubFeatures.isActivityCalendarEnabled() ||
            clubFeatures.isEnabledByAnyClub(ClubFeatureOption.ACTIVITY_CALENDAR)
        setState(
            state.value.copy(
                isWorkoutReminderSupported = enabled
            )
        )
        return enabled
    }

    /**
     * Same flow as loadUserSettings, but it fills the ten social flags instead. Each flag is true
     * only when its value is exactly 1, and a null result leaves every flag unchanged.
     */
    suspend fun loadSocialSettings() {
        if (!networkDetector.isConnected()) {
            hideLoading()
            setLoading(false)
            return
        }
        setLoading(true)
        try {
            val loadedSettings = userSettingsRequester.get()
            userSettingsState.value = loadedSettings
            loadedSettings?.let { settings ->
                setState(
                    state.value.copy(
                        isLikesEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES
                        ) == 1,
                        isNewGroupMessageEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG
                        ) == 1,
                        isCommentOnGroupMessagesEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG
                        ) == 1,
                        isCommentOnGroupCommentEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT
                        ) == 1,
                        isCommentOnBlogsEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG
                        ) == 1,
                        isCommentOnBlogCommentEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT
                        ) == 1,
                        isPrivateMessageEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE
                        ) == 1,
                        isNewFollowerEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER
                        ) == 1,
                        isNewMessageOnProfileEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION
                        ) == 1,
                        isAchievementEnabled = settings.getSetting(
                            option = UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT
                        ) == 1
                    )
                )
            }
        } catch (e: Exception) {
            setLoading(false)
        } finally {
            hideLoading()
        }
    }

    fun readJoinedEventsReminderEnabled(): Boolean {
        // True when the preference has never been written, so joined-events reminders start out
        // enabled.
        val enabled = VelratoAppBase.prefs.getBoolean(
            "usersettings.reminder.joined_events.enabled",
            defaultValue = true
        )
        setState(
            state.value.copy(
                isScheduleReminderEnabled = enabled,
                isLoading = false
            )
        )
        return enabled
    }

    /**
     * Writes one option into the cached settings and puts the whole object. When offline it shows
     * an error without touching the cache.
     */
    suspend fun saveUserSetting(option: UserSettings.UserSettingsOption, value: Boolean) {
        if (!networkDetector.isConnected()) {
            val errorMessage = resourceRetriever.getString(R.string.error_try_again)
            showErrorMessage(errorMessage)
            return
        }

        setLoading(true)
        showSaving()

        try {
            // Read before the write so a failed request can put the old value back.
            val previousValue = userSettingsState.value?.getSetting(option)
            val settings = userSettingsState.value ?: return
            settings.settings[option] = if (value) 1 else 0

            // runCatching catches failures of put itself; the outer catch only sees exceptions
            // thrown outside it, such as from getString.
            val result = runCatching {
                userSettingsRequester.put(settings)
                Logger.debug("Notification settings sent")
            }
            result.exceptionOrNull()?.let { Logger.error(throwable = it) }
            result.onSuccess {
                // On success the booking flag takes the saved value, whichever option was saved.
                setState(
                    state.value.copy(
                        hasClassBookingOrCancellationEnabled = value
                    )
                )

                // Clears the message only when no error dialog is showing, so an open dialog keeps
                // its text.
                if (!state.value.isShowErrorDialog) {
                    clearErrorMessage()
                }
            }
            result.onFailure {
                // restore the value from before the failed request
                previousValue?.let {
                    // When there was no previous value, the new value stays in the cache even
                    // though the request failed.
                    userSettingsState.value?.settings?.set(option, it)
                }
                val errorMessage = resourceRetriever.getString(R.string.error_try_again)
                showErrorMessage(errorMessage)
            }
        } catch (e: Exception) {
            val errorMessage = resourceRetriever.getString(R.string.error_try_again)
            showErrorMessage(errorMessage)
        } finally {
            hideLoading()
            resetFlags()
        }
    }

    /**
     * Stores the lead time in seconds, then reschedules joined-events reminders on Dispatchers.IO.
     * The state update does not wait for that work, so isLoading turns on and off within this
     * call.
     */
    fun onJoinedEventsReminderOptionPicked(option: ReminderInAdvance) {
        showLoading()
        VelratoAppBase.prefs.put(
            option.timeInSeconds,
            "usersettings.reminder.joined_events.seconds_in_advance"
        )
        viewModelScope.launch(Dispatchers.IO) {
            reminderNotificationController.rescheduleJoinedEventsReminders()
        }
        setState(
            state.value.copy(
                scheduleReminderText = option,
                isLoading = false
            )
        )
    }

    /**
     * Changes only local state; nothing reaches the server until sendPutRequestForUserSettings.
     * Does nothing until settings have loaded.
     */
    fun onSettingToggled(isEnabled: Boolean, option: UserSettings.UserSettingsOption) {
        userSettingsState.value?.let {
            it.settings[option] = if (isEnabled) 1 else 0
            settingsMap[option]?.let { property ->
                val newState = state.value.copy()
                property.set(
                    newState,
                    isEnabled
                )
                setState(newState)
            }
        }
    }

    /**
     * Updates the flag and preference only; already scheduled joined-events reminders are not
     * rescheduled here.
     */
    fun setJoinedEventsReminderEnabled(enabled: Boolean) {
        setState(
            state.value.copy(
                isScheduleReminderEnabled = enabled
            )
        )
        VelratoAppBase.prefs.put(enabled, "usersettings.reminder.joined_events.enabled")
    }

    /**
     * Sends the cached settings as they are, including edits made by onSettingToggled, and calls
     * onComplete only after a successful put.
     */
    suspend fun sendPutRequestForUserSettings(onComplete: () -> Unit = {}) {
        if (!networkDetector.isConnected()) {
            val errorMessage = resourceRetriever.getString(R.string.error_try_again)
            showErrorMessage(errorMessage)
            return
        }

        setLoading(true)
        showSaving()

        try {
            // With nothing loaded it returns without a request and without onComplete, while
            // finally still clears the loading and saving flags.
            val settings = userSettingsState.value ?: return
            val result = runCatching {
                userSettingsRequester.put(settings)
                Logger.debug("Notification settings sent")
            }
            result.exceptionOrNull()?.let { Logger.error(throwable = it) }
            result.onSuccess {
                onComplete()
            }
            result.onFailure {
                val errorMessage = resourceRetriever.getString(R.string.error_try_again)
                showErrorMessage(errorMessage)
            }
        } catch (e: Exception) {
            setLoading(false)
        } finally {
            hideLoading()
            resetFlags()
        }
    }

    /**
     * The preference is written before scheduling or cancelling, so the stored value reflects the
     * request even if scheduling fails.
     */
    fun setGoalsReminderEnabled(enabled: Boolean) {
        VelratoAppBase.prefs.put(enabled, "usersettings.reminder.goals.enabled")
        setState(
            state.value.copy(
                areGoalsRemindersEnabled = enabled
            )
        )

        if (enabled) {
            reminderNotificationController.scheduleGoalsReminder()
        } else {
            // id of the goals reminder
            reminderNotificationController.cancelReminder(192672)
            Logger.debug("cancelGoalsReminders: reminder for goals cancelled")
        }
    }

    /**
     * Same steps as the goals reminder, except that state is updated after scheduling or
     * cancelling instead of before.
     */
    fun setWorkoutReminderEnabled(enabled: Boolean) {
        VelratoAppBase.prefs.put(enabled, "usersettings.reminder.workout.enabled")
        if (enabled) {
            reminderNotificationController.scheduleWorkoutReminder()
        } else {
            // id of the workout reminder
            reminderNotificationController.cancelReminder(192671)
            Logger.debug("cancelWorkoutReminder: reminder for workouts cancelled")
        }
        setState(
            state.value.copy(
                areWorkoutRemindersEnabled = enabled
            )
        )
    }

    /**
     * Raises the error dialog with the given text; clearErrorMessage is the matching reset.
     */
    fun showErrorMessage(errorMessage: String) {
        setState(
            state.value.copy(
                isShowErrorDialog = true,
                errorMessage = errorMessage
            )
        )
    }

    /**
     * Resets the text to an empty string along with the dialog flag.
     */
    fun clearErrorMessage() {
        setState(
            state.value.copy(
                isShowErrorDialog = false,
                errorMessage = ""
            )
        )
    }

    /**
     * Unlike showLoading and hideLoading, the caller passes the value directly, which the load and
     * save paths use when the value depends on the branch.
     */
    fun setLoading(isLoading: Boolean) {
        setState(
            state.value.copy(
                isLoading = isLoading
            )
        )
    }

    fun hideLoading() {
        setState(
            state.value.copy(
                isLoading = false
            )
        )
    }

    fun showLoading() {
        setState(
            state.value.copy(
                isLoading = true
            )
        )
    }

    fun showSaving() {
        setState(
            state.value.copy(
                isSaving = true
            )
        )
    }

    /** The screens close the saving dialog under this name; it is [resetFlags]. */
    fun hideSaving() = resetFlags()
}
