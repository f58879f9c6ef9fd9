/*
 * Turns alarm broadcasts into local reminder notifications for habits, planned workouts and booked
 * classes. onReceive stores the context, injects its dependencies, then blocks on a coroutine
 * while it branches on the integer alarm type extra. Each branch first checks that the matching
 * reminder setting is on, and some also check a club feature. The habit branch picks a progress
 * case from today's habit data and chooses a random matching message, the workout branch counts
 * today's unfinished activities, and the class branch formats the event time from intent extras.
 * Every branch ends in showNotification, which wraps the screen to open in a HomeActivity intent,
 * records an analytics event and posts the notification under the alarm's request code.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.NotificationAnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.notification.NotificationType
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.features.habits.domain.HabitReminderInteractor.HabitNotification
import velrato.android.features.habits.domain.HabitReminderInteractor.HabitNotification.Case.NONE_DONE_NONE_PLANNED
import velrato.android.features.habits.domain.HabitReminderInteractor.HabitNotification.Case.NONE_DONE_SOME_PLANNED
import velrato.android.features.habits.domain.HabitReminderInteractor.HabitNotification.Case.SOME_DONE_NONE_PLANNED
import velrato.android.features.habits.domain.HabitReminderInteractor.HabitNotification.Case.SOME_DONE_SOME_PLANNED
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

/**
 * Receives alarms whose type and payload travel as extras under the companion keys, and keeps the
 * context of the current broadcast in a field for the private helpers.
 */
class AlarmReceiver : BroadcastReceiver() {
    /**
     * The injected fields below are filled by the inject call in onReceive and must not be read
     * before it runs.
     */
    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var habitReminderInteractor: HabitReminderInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Set at the start of each onReceive; every helper builds strings and intents from this field
     * rather than from a parameter.
     */
    private lateinit var context: Context

    private lateinit var intent: Intent

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        this.intent = intent
        // Injection has to come after the field assignments and before the when block, since every
        // branch reads injected fields.
        Injector.applicationComponent.inject(this)

        // runBlocking keeps onReceive from returning until the suspend repository and interactor
        // calls finish, so the notification is posted within this broadcast.
        runBlocking {
            // A missing type extra reads as 0, which matches none of the request codes, so such a
            // broadcast posts nothing.
            when (intent.getIntExtra(KEY_ALARM_TYPE, 0)) {
                ALARM_REQUEST_GOALS_REMINDER -> handleGoalsReminderRequest()
                ALARM_REQUEST_WORKOUT_REMINDER -> {
                    // Both the user's workout reminder setting and the club's activity calendar
                    // feature must be on. The pending workout reminder is then cancelled before
                    // today's activities are counted.
                    if (reminderNotificationController.isWorkoutReminderEnabled() && clubFeatures.isActivityCalendarEnabled()) {
                        reminderNotificationController.cancelPendingWorkoutReminder()
                        handleWorkoutReminderRequestActivities()
                    }
                }

                ALARM_REQUEST_CLASS_REMINDER -> {
                    if (reminderNotificationController.isClassReminderEnabled()) {
                        // The extra holds seconds since the epoch; when it is absent the timestamp
                        // falls back to 0.
                        val eventStartTimestamp =
                            Timestamp.fromSeconds(intent.getLongExtra(KEY_EVENT_TIMESTAMP, 0))
                        val eventName = intent.getStringExtra(KEY_EVENT_NAME)
                        val eventGuid = intent.getStringExtra(KEY_EVENT_GUID)
                        // A missing club id falls back to 1.
                        val eventClubId = intent.getLongExtra(KEY_EVENT_CLUB_ID, 1)
                        // getTimeFormat follows the device's 12- or 24-hour setting, so the same
                        // start time can read as 6:30 PM or as 18:30.
                        val timeFormatted = android.text.format.DateFormat
                            .getTimeFormat(this@AlarmReceiver.context)
                            .format(eventStartTimestamp.toDate())
                        val title = this@AlarmReceiver.context.getString(
                            R.string.habit_notification_title_format,
                            eventName
                        )
                        // The afternoon and morning formats take the same two values in opposite
                        // order: name then time for PM, time then name for AM.
                        val message = if (eventStartTimestamp.isPm) {
                            this@AlarmReceiver.context.getString(
                                R.string.class_reminder_message_format_pm,
                                eventName,
                                timeFormatted
                            )
                        } else {
                            this@AlarmReceiver.context.getString(
                                R.string.class_reminder_message_format_am,
                                timeFormatted,
                                eventName
                            )
                        }
                        val targetIntent =
                            Intent(
                                this@AlarmReceiver.context,
                                ScheduleEventDetailActivity::class.java
                            )
                        targetIntent.putExtra("extra_event_id", eventGuid!!)
                        targetIntent.putExtra("extra_club_id", eventClubId)

                        // Posted with the class request code as notification id, so a newer class
                        // reminder replaces an earlier one still on screen.
                        showNotification(
                            this@AlarmReceiver.context,
                            targetIntent,
                            title,
                            message,
                            ALARM_REQUEST_CLASS_REMINDER,
                            NotificationType.CLASS_REMINDER
                        )
                        // Passes scheduleClassReminder a timestamp ten seconds after this event's
                        // start, so a start of 1000 s becomes 1010 s.
                        reminderNotificationController.scheduleClassReminder(
                            Timestamp.fromSeconds(
                                eventStartTimestamp.seconds + 10
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Posts a workout reminder only when at least one of today's non-event activities is not done;
     * otherwise it only writes a log line.
     */
    private suspend fun handleWorkoutReminderRequestActivities() {
        val activities = findActivitiesForTodayExcludingEvents()
        // Done activities are left out of the count, so four activities with one done give 3.
        val nrOfPlannedActivities = activities.count { !it.isDone }
        if (nrOfPlannedActivities > 0) {
            val intent = HomeActivity.createIntent(context, Timestamp.now(), false, 0)
            val title = context.getString(
                R.string.habit_notification_title_format,
                context.getString(R.string.app_name)
            )
            // The count is passed twice, once to choose the plural form and once as the format
            // argument, so 1 and 3 planned activities get different wording.
            val message = context.resources.getQuantityString(
                R.plurals.workouts_reminder_on_go,
                nrOfPlannedActivities,
                nrOfPlannedActivities
            )
            showNotification(
                context,
                intent,
                title,
                message,
                ALARM_REQUEST_WORKOUT_REMINDER,
                NotificationType.WORKOUT
            )
        } else {
            Logger.log("handleWorkoutReminderRequest: no activities planned!")
        }
    }

    /**
     * Loads all of today's activities for the current user and drops those linked to an event,
     * keeping only activities whose eventId is null.
     */
    private suspend fun findActivitiesForTodayExcludingEvents(): List<Activity> {
        val activities =
            activityRepository.findAllForDay(
                Timestamp.now(),
                userDetails.userId
            )
        return activities.filter {
            it.eventId == null
        }
    }

    /**
     * Sends up to two habit notifications: a motivational one chosen from today's progress, and a
     * goals-completed one if the interactor returns one. The reminder setting and the club's
     * HABITS feature check must both pass, and the pending reminder is cancelled only after they
     * do.
     */
    private suspend fun handleGoalsReminderRequest() {
        if (!reminderNotificationController.isEnabled()) {
            return
        }

        if (!clubFeatures.isFeatureEnabled(ClubFeatureOption.HABITS, false)) {
            return
        }

        reminderNotificationController.cancelPendingReminder()

        val habitWeeks = habitReminderInteractor.getHabitWeeks()
        // With no habit weeks neither notification is sent, including the completed one.
        if (habitWeeks.isEmpty()) {
            return
        }

        val notification = getHabitNotification(habitWeeks)

        // A null result means either that no habit counts for today or that no unfinished habit
        // has an entry for today.
        if (notification != null) {
            sendHabitNotification(notification, ALARM_REQUEST_WORKOUT_REMINDER, NotificationType.HABIT)
        }

        // Uses its own request code, so it gets a separate notification id and does not replace
        // the motivational one.
        habitReminderInteractor.getCompletedNotification()?.let {
            sendHabitNotification(
                it,
                ALARM_REQUEST_GOALS_COMPLETED_REMINDER,
                NotificationType.HABIT_COMPLETED
            )
        }
    }

    /**
     * Returns a random motivational message for the highest-ranked progress case among today's
     * habits, or null when nothing applies.
     */
    private fun getHabitNotification(habitWeeks: List<HabitWeek>): HabitNotification? {
        val now = Timestamp.now()
        // A habit counts when its last completed day is today or earlier and today's day index is
        // among its preferred days. A habit with a null completed timestamp does not count,
        // because the elvis fallback binds tighter than && and applies only to the date check.
        val isHabitScheduledAtLeastOnceToday =
            habitWeeks.any {
                it.habit.timestampLatestDayCompleted?.isSameDayOrBefore(now) ?: false &&
                    it.habit.preferredDays.map { it.dayIndex }.contains(now.dayIndex)
            }
        if (!isHabitScheduledAtLeastOnceToday) {
            return null
        }

        val today = Timestamp.now()
        // Takes each habit week's entry for today; weeks without such an entry are skipped.
        val daysToday = habitWeeks.mapNotNull { it.days.find { it.day.isSameDay(today) } }
        // Habits that reached their goal drop out, and the rest map to cases by whether any value
        // is done and whether the committed share exceeds it. For example, value 40 with committed
        // 60 gives SOME_DONE_SOME_PLANNED, while value 40 with committed 40 gives
        // SOME_DONE_NONE_PLANNED. Across habits, the case with the highest ordinal in the enum's
        // declaration wins.
        val neededCase =
            daysToday.mapNotNull {
                when {
                    it.isGoalReached -> null
                    it.valuePercentage > 0f ->
                        if (it.committedPercentage > it.valuePercentage) {
                            SOME_DONE_SOME_PLANNED
                        } else {
                            SOME_DONE_NONE_PLANNED
                        }

                    it.committedPercentage > it.valuePercentage -> NONE_DONE_SOME_PLANNED
                    else -> NONE_DONE_NONE_PLANNED
                }
            }.maxByOrNull { it.ordinal }

        // Null when every entry for today has reached its goal or no week has an entry for today.
        if (neededCase == null) {
            return null
        }

        // The display name counts only if something other than blanks or a lone dash remains after
        // trimming, so "  -  " counts as no name and templates marked isNamed are then dropped.
        // Named templates receive the untrimmed name.
        val name = habitReminderInteractor.userDetails.getDisplayName()
        val trimmedName = name.trim()
        val hasName = trimmedName.isNotEmpty() && trimmedName != "-"
        // The list holds templates for all four cases, and only those matching the chosen case
        // survive the filter. Each case has at least one template without isNamed, so the filtered
        // list is never empty once a case was found.
        val habitNotifications =
            listOf(
                // NONE_DONE_NONE_PLANNED
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_calendar, name),
                    NONE_DONE_NONE_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDCC6"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_community),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDCA8"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_growth),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDCC8"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_keepcool),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDD25"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_newweek),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \u2600"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_notalone),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDCAA"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_generic_trophy),
                    NONE_DONE_NONE_PLANNED,
                    suffix = " \uD83C\uDFC6"
                ),
                // NONE_DONE_SOME_PLANNED
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_1, name),
                    NONE_DONE_SOME_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDCAA"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_2, name),
                    NONE_DONE_SOME_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDE4C"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_3, name),
                    NONE_DONE_SOME_PLANNED,
                    isNamed = true,
                    prefix = "\uD83D\uDEA8 "
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_boost),
                    NONE_DONE_SOME_PLANNED,
                    suffix = " \uD83D\uDCAA"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_phone),
                    NONE_DONE_SOME_PLANNED,
                    suffix = " \uD83D\uDCAA"
                ),
                // SOME_DONE_NONE_PLANNED
                HabitNotification(
                    context.getString(R.string.habit_motivation_progress_1, name),
                    SOME_DONE_NONE_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDCAA"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_progress_2),
                    SOME_DONE_NONE_PLANNED,
                    suffix = " \u26A1"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_progress_3),
                    SOME_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDCC6"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_progress_4),
                    SOME_DONE_NONE_PLANNED,
                    prefix = "\uD83D\uDEA8 ",
                    suffix = " \uD83C\uDFC6"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_progress_5),
                    SOME_DONE_NONE_PLANNED,
                    suffix = " \uD83D\uDC63"
                ),
                // SOME_DONE_SOME_PLANNED
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_target, name),
                    SOME_DONE_SOME_PLANNED,
                    isNamed = true,
                    suffix = " \uD83C\uDFC6"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_target_boost, name),
                    SOME_DONE_SOME_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDE4C"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_target_enjoy1, name),
                    SOME_DONE_SOME_PLANNED,
                    isNamed = true,
                    suffix = " \uD83D\uDE0E"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_behind_target_enjoy2, name),
                    SOME_DONE_SOME_PLANNED,
                    isNamed = true,
                    prefix = "\uD83D\uDEA8 "
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_close_1),
                    SOME_DONE_SOME_PLANNED,
                    suffix = " \uD83D\uDC63"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_close_2),
                    SOME_DONE_SOME_PLANNED,
                    suffix = " \uD83D\uDCAA"
                ),
                HabitNotification(
                    context.getString(R.string.habit_motivation_close_3),
                    SOME_DONE_SOME_PLANNED,
                    suffix = " \uD83D\uDCAB"
                )
            ).filter { it.case == neededCase && (hasName || !it.isNamed) }
        // randomOrNull picks uniformly, so repeated reminders in the same case may differ or
        // repeat.
        return habitNotifications.randomOrNull()
    }

    /**
     * Builds the message by joining title, prefix, template text and suffix with no separator
     * between them, and targets HomeActivity through showNotification.
     */
    private fun sendHabitNotification(notification: HabitNotification, requestCode: Int, type: NotificationType) {
        val intent = HomeActivity.createIntent(context, Timestamp.now(), false, 0)
        val title =
            context.getString(
                R.string.habit_notification_title_format,
                context.getString(R.string.app_name)
            )
        val message =
            StringBuilder()
                .append(title)
                .append(notification.prefix)
                .append(notification.text)
                .append(notification.suffix)
                .toString()
        showNotification(context, intent, title, message, requestCode, type)
    }

    /**
     * Wraps targetIntent and the analytics data as extras of a HomeActivity intent that launches
     * as a fresh task. requestCode serves as both the PendingIntent request code and the
     * notification id, so a later call with the same code replaces the earlier notification.
     */
    private fun showNotification(
        context: Context,
        targetIntent: Intent,
        title: String,
        message: String,
        requestCode: Int,
        notificationType: NotificationType
    ) {
        // The same analytics data travels in the launch intent and is also tracked now as a
        // creation event, tagged "local" together with the type's technical name.
        val analyticsData =
            NotificationAnalyticsEvent(message, notificationType.technicalName, "local")
        val intent = HomeActivity.createBaseIntent(context, true)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("extra_target_intent", targetIntent)
        intent.putExtra("extra_notifications_analytics_data", analyticsData)

        // The request code matches the notification id, and the extras are not compared when an
        // existing PendingIntent is matched. FLAG_UPDATE_CURRENT replaces the extras of a
        // still-live PendingIntent, so the newest target is used. FLAG_ONE_SHOT lets each one fire
        // only once.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

        // The channel comes from the notification type, and BigTextStyle lets long messages expand
        // instead of being cut to one line.
        val mBuilder =
            NotificationCompat.Builder(context, notificationType.notificationChannel)
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(message)

        mBuilder
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(bigTextStyle)
            .setCategory("reminder")
            .setContentIntent(pendingIntent)

        // Vibration uses the system default, while the sound stays the one set explicitly above.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)

        // The creation event is tracked before the notification is posted.
        analyticsInteractor.track(
            AnalyticsEvent.ACTION_APP_CREATE_NOTIFICATION,
            analyticsData.toEventData()
        )
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(requestCode, mBuilder.build())
    }

    /**
     * These extra keys are shared with the code that schedules the alarms. The request codes
     * identify the alarm type and are reused as notification ids and PendingIntent request codes.
     */
    companion object {
        const val KEY_ALARM_TYPE = "alarm_type"
        const val KEY_EVENT_TIMESTAMP = "event_timestamp_seconds"
        const val KEY_EVENT_NAME = "event_name"
        const val KEY_EVENT_GUID = "event_guid"
        const val KEY_EVENT_CLUB_ID = "event_club_id"

        const val ALARM_REQUEST_WORKOUT_REMINDER = 192671
        const val ALARM_REQUEST_GOALS_REMINDER = 192672
        const val ALARM_REQUEST_CLASS_REMINDER = 192673
        const val ALARM_REQUEST_GOALS_COMPLETED_REMINDER = 192674
    }
}
