/*
 * Sends AlarmReceiver a class reminder broadcast that carries the event time in seconds, the name,
 * the guid and the club id. The test then idles the main looper so the receiver runs and reads
 * back the single posted notification. Its title is the class name, and its text starts with a
 * fixed phrase. Its content PendingIntent opens HomeActivity and carries the detail screen's
 * Intent, with the event id and club id, in EXTRA_TARGET_INTENT.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import java.util.Calendar

/**
 * The class reminder alarm, with the extras that ReminderNotificationController gives it, becomes a
 * notification whose tap opens the home with the class detail as its target.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    @Test
    fun theClassAlarmShowsTheReminderThatLeadsToTheClassThroughTheHome() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The alarm arrives while a user id is stored, as it would for a logged-in member.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Tomorrow at 18:30 local time, so the class lies in the future whatever hour the test
        // runs.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 30) }

        // The timestamp extra is in seconds, so the millisecond time is divided by 1000.
        context.sendBroadcast(Intent(context, AlarmReceiver::class.java)
            .putExtra(AlarmReceiver.KEY_ALARM_TYPE, AlarmReceiver.ALARM_REQUEST_CLASS_REMINDER)
            .putExtra(AlarmReceiver.KEY_EVENT_TIMESTAMP, start.timeInMillis / 1000)
            .putExtra(AlarmReceiver.KEY_EVENT_NAME, "Yoga")
            .putExtra(AlarmReceiver.KEY_EVENT_GUID, "ev-42")
            .putExtra(AlarmReceiver.KEY_EVENT_CLUB_ID, 3L))
        // The broadcast reaches the receiver only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // single fails unless exactly one notification was posted.
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Yoga", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        val text = shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()
        // Only the start of the text is checked, because the receiver formats the time that
        // follows.
        assertTrue(text, text.startsWith("Your class Yoga starts at "))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component?.className)
        // The detail Intent is nested as a Parcelable extra, and !! fails the test if it is
        // missing.
        val target = tap.getParcelableExtra<Intent>(HomeActivity.EXTRA_TARGET_INTENT)!!
        assertEquals(ScheduleEventDetailActivity::class.java.name, target.component?.className)
        assertEquals("ev-42", target.getStringExtra("extra_event_id"))
        assertEquals(3L, target.getLongExtra("extra_club_id", 0))
    }
}
