/*
 * Drives FcmMessagingService the way a push delivers data. Each push creates a fresh service
 * through Robolectric and hands it a RemoteMessage whose data map carries the keys message,
 * subject and deeplink. The posted notifications are then read back from the shadow
 * NotificationManager, filtered to those that carry text. The checks cover the title, text,
 * priority and the Intent behind the content PendingIntent.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/** A push from the server becomes a notification whose tap opens the home on the push's deep link. */
@RunWith(RobolectricTestRunner::class)
class FcmMessagingServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Returns every notification posted so far in this test, not just the latest, so callers
     * filter on EXTRA_TEXT to count only notifications with text.
     */
    private fun posted(): List<Notification> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("server").setData(mapOf(*data)).build())
    }

    @Test
    fun aPushIsShownAndItsTapOpensTheHomeOnTheDeepLink() {
        val link = "virtuagym://app/fitness/club/schedule"
        push("message" to "Yoga starts in 30 minutes", "subject" to "Your club", "deeplink" to link)

        // single fails unless exactly one posted notification carries text.
        val shown = posted().single { it.extras.getString(NotificationCompat.EXTRA_TEXT) != null }
        assertEquals("Your club", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Yoga starts in 30 minutes", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        // A schedule link is urgent.
        assertEquals(NotificationCompat.PRIORITY_MAX, shown.priority)
        // savedIntent is the Intent the PendingIntent was built from, so its component, data and
        // extras can be checked without firing it.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component?.className)
        assertEquals(Uri.parse(link), tap.data)
        assertTrue(tap.getBooleanExtra(HomeActivity.EXTRA_FROM_NOTIFICATION, false))
    }

    @Test
    fun longMessagesAreCutAndNothingIsShownWhenNotificationsAreOff() {
        push("message" to "x".repeat(250))
        // A 250-character message is cut to 197 characters plus three dots, 200 in all.
        assertEquals("x".repeat(197) + "...", posted().single { it.extras.getString(NotificationCompat.EXTRA_TEXT) != null }
            .extras.getString(NotificationCompat.EXTRA_TEXT))

        // With the setting off, the second push must post nothing, so the count of notifications
        // with text stays at one.
        VelratoAppBase.prefs.setBoolean("notifications_enabled", false)
        push("message" to "ignored")
        assertEquals(1, posted().count { it.extras.getString(NotificationCompat.EXTRA_TEXT) != null })
    }
}
