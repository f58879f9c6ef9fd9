/*
 * Serves canned API answers from a MockWebServer, stores one unread notification, and walks from
 * the start screen into the home. From there it switches to the last bottom tab, clicks the
 * profile picture in that tab's Compose content, and builds the notification center from the
 * intent the home started. The main looper is stepped by hand with short real sleeps in between,
 * so that background work and frames can move forward. The server lives in a field so the teardown
 * can shut it down.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Looper
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn
import velrato.android.virtuagym.testdata.TrainingData

/**
 * The bell in the header of the member's own profile (the me tab of the home) opens the
 * notification center, which lists the notifications that the sync stored.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCenterActivityTest {

    /**
     * One server per test instance; the teardown shuts it down after the windows are closed.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theProfileBellOpensTheStoredNotifications() {
        // Only the profile request for user 7 gets a user; every other path gets an empty result
        // list.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/user/7/profile")) """{"result":[{"user_id":7,"user_displayname":"Ada Lovelace"}]}"""
                else """{"result":[]}""",
            )
        }
        server.startOn(80)
        // While the choreographer is paused, frames run only as the looper clock is moved forward
        // by the idleFor calls below.
        ShadowChoreographer.setPaused(true)
        // User 7 matches the profile path that the dispatcher answers.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val stored = Notification(3, "Bo liked your post", null, null, Timestamp.fromSeconds(1_700_000_000), isRead = false, displayed = true)
        // Blocks until the notification is stored, so it is in the database before any screen
        // opens.
        ReplaceNotifications(listOf(stored)).toSingle().toBlocking().value()

        // With a user id stored, the start screen starts the home, whose intent is taken from its
        // shadow.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // The last tab is taken as itemsCount minus one.
        home.binding.bottomNavigation.setCurrentItem(home.binding.bottomNavigation.itemsCount - 1, true)
        // Each round sleeps 50 ms of real time, so background threads get to run, and moves the
        // looper clock 100 ms; 20 rounds give 2 s of looper time.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // single() fails if the me fragment is missing or present twice.
        val me = home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().single()
        // Clicks the Compose node labelled "Profile picture" inside the fragment's view.
        ComposeNodes.click(me.requireView(), "Profile picture")
        repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(NotificationCenterActivity::class.java.name, next.component?.className)

        // The center is built from the intent the home started, just as it would be opened.
        val center = Robolectric.buildActivity(NotificationCenterActivity::class.java, next).setup().get()
        // The same stepping as before, so the list can load the stored notification and lay it
        // out.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val texts = TrainingData.texts(center.binding.list)
        println("Notification center: $texts")
        // The whole text of the stored notification must show up as one item text.
        assertTrue("Bo liked your post" in texts)
    }
}
