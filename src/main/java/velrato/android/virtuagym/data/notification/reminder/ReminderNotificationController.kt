package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Schedules the local reminders as alarms that [AlarmReceiver] turns into notifications: the
 * daily workout reminder, the daily goals (habits) reminder and the reminder before the next
 * joined class. Each alarm fires once; the receiver asks for the next one when it handles it.
 */
class ReminderNotificationController @Inject constructor() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** A time of day, as the reminder settings show and store it. */
    data class ReminderTime(val hour: Int, val minute: Int)

    /** Whether the goals (habits) reminder is on. */
    fun isEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_GOALS_ENABLED, true)

    fun isWorkoutReminderEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_WORKOUT_ENABLED, true)

    fun isClassReminderEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_JOINED_EVENTS_ENABLED, true)

    fun hasEnabledReminders(): Boolean = isEnabled() || isWorkoutReminderEnabled()

    fun scheduleWorkoutReminder() {
        if (!isWorkoutReminderEnabled()) return
        val time = getWorkoutReminderTime()
        scheduleAlarm(AlarmReceiver.ALARM_REQUEST_WORKOUT_REMINDER, nextOccurrence(time), Intent())
    }

    fun scheduleGoalsReminder() {
        if (!isEnabled()) return
        val time = getGoalsReminderTime()
        scheduleAlarm(AlarmReceiver.ALARM_REQUEST_GOALS_REMINDER, nextOccurrence(time), Intent())
    }

    /** The workout time changed: the pending workout alarm moves to the new time. */
    fun reschedule() {
        cancelReminder(AlarmReceiver.ALARM_REQUEST_WORKOUT_REMINDER)
        scheduleWorkoutReminder()
    }

    /** The goals time changed: the pending goals alarm moves to the new time. */
    fun update() {
        cancelReminder(AlarmReceiver.ALARM_REQUEST_GOALS_REMINDER)
        scheduleGoalsReminder()
    }

    /** The workout alarm has fired: it is replaced by tomorrow's. */
    fun cancelPendingWorkoutReminder() = reschedule()

    /** The goals alarm has fired: it is replaced by tomorrow's. */
    fun cancelPendingReminder() = update()

    fun cancelReminder(requestCode: Int) {
        alarmManager().cancel(createPendingIntent(requestCode, Intent()))
    }

    /** The lead time changed or the joined classes did: the class alarm is set again from now. */
    suspend fun rescheduleJoinedEventsReminders() {
        cancelReminder(AlarmReceiver.ALARM_REQUEST_CLASS_REMINDER)
        scheduleClassReminder(Timestamp.now())
    }

    /**
     * Sets the alarm for the first joined class that starts after [from], [getReminderInAdvance]
     * before its start (at once when that moment has passed). No class in the coming weeks sets
     * no alarm.
     */
    suspend fun scheduleClassReminder(from: Timestamp) {
        if (!isClassReminderEnabled()) return
        val end = Timestamp.fromMillis(from.getMillis() + TimeUnit.DAYS.toMillis(CLASS_LOOKAHEAD_DAYS))
        val nextEvent = diaryEventItemInteractor.getDiaryEventItems(from, end)
            .filter { it.timestamp.getMillis() > from.getMillis() && it.eventId != null }
            .minByOrNull { it.timestamp.getMillis() }
        if (nextEvent == null) {
            Logger.log("scheduleClassReminder: no joined event after ${from.getMillis()}")
            return
        }
        val advanceMillis = TimeUnit.SECONDS.toMillis(getReminderInAdvance().timeInSeconds)
        val triggerAt = maxOf(System.currentTimeMillis(), nextEvent.timestamp.getMillis() - advanceMillis)
        val extras = Intent()
            .putExtra(AlarmReceiver.KEY_EVENT_TIMESTAMP, nextEvent.timestamp.getSeconds())
            .putExtra(AlarmReceiver.KEY_EVENT_NAME, nextEvent.title)
            .putExtra(AlarmReceiver.KEY_EVENT_GUID, nextEvent.eventId)
            .putExtra(AlarmReceiver.KEY_EVENT_CLUB_ID, nextEvent.clubId)
        scheduleAlarm(AlarmReceiver.ALARM_REQUEST_CLASS_REMINDER, triggerAt, extras)
    }

    fun getWorkoutReminderTime() = ReminderTime(
        VelratoAppBase.prefs.getInt(KEY_WORKOUT_HOUR, DEFAULT_WORKOUT_HOUR),
        VelratoAppBase.prefs.getInt(KEY_WORKOUT_MINUTE, 0)
    )

    fun getGoalsReminderTime() = ReminderTime(
        VelratoAppBase.prefs.getInt(KEY_GOALS_HOUR, DEFAULT_GOALS_HOUR),
        VelratoAppBase.prefs.getInt(KEY_GOALS_MINUTE, 0)
    )

    private fun alarmManager() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun createPendingIntent(requestCode: Int, extras: Intent): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtras(extras)
            .putExtra(AlarmReceiver.KEY_ALARM_TYPE, requestCode)
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun scheduleAlarm(requestCode: Int, triggerAtMillis: Long, extras: Intent) {
        val alarmManager = alarmManager()
        val pendingIntent = createPendingIntent(requestCode, extras)
        // Without the exact alarm permission the alarm may come a little late, but it still comes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
        Logger.log("Reminder $requestCode scheduled at $triggerAtMillis")
    }

    companion object {
        private const val KEY_WORKOUT_ENABLED = "usersettings.reminder.workout.enabled"
        private const val KEY_WORKOUT_HOUR = "usersettings.reminder.workout.hourofday"
        private const val KEY_WORKOUT_MINUTE = "usersettings.reminder.workout.minute"
        private const val KEY_GOALS_ENABLED = "usersettings.reminder.goals.enabled"
        private const val KEY_GOALS_HOUR = "usersettings.reminder.goals.hourofday"
        private const val KEY_GOALS_MINUTE = "usersettings.reminder.goals.minute"
        private const val KEY_JOINED_EVENTS_ENABLED = "usersettings.reminder.joined_events.enabled"
        private const val KEY_JOINED_EVENTS_ADVANCE = "usersettings.reminder.joined_events.seconds_in_advance"

        private const val DEFAULT_WORKOUT_HOUR = 16
        private const val DEFAULT_GOALS_HOUR = 19
        private const val CLASS_LOOKAHEAD_DAYS = 28L

        /** A daily alarm closer than this to now goes to the next day, so one fire never repeats. */
        private val MIN_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(1)

        /** How long before a joined class its reminder comes; one hour unless the member chose. */
        internal fun getReminderInAdvance(): ReminderInAdvance =
            ReminderInAdvance.map[VelratoAppBase.prefs.getLong(KEY_JOINED_EVENTS_ADVANCE, ReminderInAdvance.ONE_HOUR.timeInSeconds)]
                ?: ReminderInAdvance.ONE_HOUR

        /** The next moment at [time], today if that is still ahead, else tomorrow. */
        @JvmStatic
        fun nextOccurrence(time: ReminderTime, nowMillis: Long = System.currentTimeMillis()): Long {
            val calendar = Calendar.getInstance().apply {
                timeInMillis = nowMillis
                set(Calendar.HOUR_OF_DAY, time.hour)
                set(Calendar.MINUTE, time.minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            if (calendar.timeInMillis - nowMillis < MIN_DELAY_MILLIS) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            return calendar.timeInMillis
        }
    }
}
