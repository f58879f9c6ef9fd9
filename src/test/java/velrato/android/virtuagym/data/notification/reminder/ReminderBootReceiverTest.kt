/*
 * Broadcasts ACTION_BOOT_COMPLETED while a user id is stored, lets the main looper run the
 * receivers, then reads the alarms from the shadow AlarmManager. Each alarm's PendingIntent must
 * target AlarmReceiver, and the alarms are mapped from their KEY_ALARM_TYPE extra to the hour of
 * their trigger time.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import java.util.Calendar

/** After a reboot the daily workout (16:00) and goals (19:00) reminders are set again for the AlarmReceiver. */
@RunWith(RobolectricTestRunner::class)
class ReminderBootReceiverTest {

    @Test
    fun theBootSetsTheDailyRemindersAgain() {
        val context: Context = RuntimeEnvironment.getApplication()
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is delivered on the main looper, so nothing is scheduled until that looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // associate keeps only the last alarm for each type, and the final map comparison requires
        // exactly the two expected types with their hours.
        val hourByType = alarms.associate { alarm ->
            val intent = shadowOf(alarm.operation).savedIntent
            assertEquals(AlarmReceiver::class.java.name, intent.component?.className)
            intent.getIntExtra(AlarmReceiver.KEY_ALARM_TYPE, 0) to
                Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }.get(Calendar.HOUR_OF_DAY)
        }
        assertEquals(mapOf(AlarmReceiver.ALARM_REQUEST_WORKOUT_REMINDER to 16, AlarmReceiver.ALARM_REQUEST_GOALS_REMINDER to 19), hourByType)
    }
}
