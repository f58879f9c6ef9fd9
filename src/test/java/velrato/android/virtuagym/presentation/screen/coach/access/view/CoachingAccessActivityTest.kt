/*
 * Covers the coaching login. Both tests set the coach flag, start StartActivity and follow the
 * intents it and AccessActivity start, until the next one is CoachingAccessActivity. The first
 * test gives SyncRun canned user and client answers, checks that the typed login reaches the
 * server as Basic auth, and waits for CoachHomeActivity. The second test holds the server's 401 on
 * a latch, destroys the screen before releasing it, and checks that no new dialog appears.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.widget.EditText
import okhttp3.Credentials
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.virtuagym.client.android.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A coach who is logged out gets the coaching login; a granted login syncs and opens the coach home. */
@RunWith(RobolectricTestRunner::class)
class CoachingAccessActivityTest {

    /**
     * Set only by the first test, so tearDown shuts it down only when it exists.
     */
    private var run: SyncRun? = null

    @After
    fun tearDown() {
        closeWindows()
        run?.shutdown()
    }

    @Test
    fun aGrantedLoginOpensTheCoachHome() {
        // With the coach flag set, openAccessScreen(null, false) leads to the coaching login,
        // which the assertion below checks.
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        access.accessPresenter.navigator.openAccessScreen(null, false)
        val next = shadowOf(access).nextStartedActivity
        assertEquals(CoachingAccessActivity::class.java.name, next.component?.className)
        val coach = Robolectric.buildActivity(CoachingAccessActivity::class.java, next).setup().get()

        val user = """{"statusCode":200,"result":[{"id":9,"email":"coach@example.com","is_coach":1}]}"""
        // Canned answers for the current user, a coach with id 9, and for an empty client list.
        run = SyncRun(mapOf("user/current?" to user, "/clients" to """{"result":[],"status":{}}"""), micro = true)
        VelratoAppBase.prefs.remove(UserDetails.KEY_USER_ID) // still logged out: the login stores the user
        coach.findViewById<EditText>(R.id.email)!!.setText("coach@example.com")
        coach.findViewById<EditText>(R.id.password)!!.setText("secret1")
        coach.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        // Waits up to 10 s for the first request on the first server and compares its
        // Authorization header with Basic auth built from the typed email and password. On
        // failure, the message lists the requests made.
        assertEquals(run!!.requests.toString(), Credentials.basic("coach@example.com", "secret1"), run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))

        // Once the login sync has finished, the coach home opens.
        assertEquals(run!!.requests.toString(), CoachHomeActivity::class.java.name, nextStartedUntil(coach)?.component?.className)
    }

    /** A coach who leaves the login while its request is still out is shown nothing of the late answer. */
    @Test
    fun aLoginAnsweredAfterTheScreenClosedShowsNothing() {
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        access.accessPresenter.navigator.openAccessScreen(null, false)
        val screen = Robolectric.buildActivity(CoachingAccessActivity::class.java, shadowOf(access).nextStartedActivity).setup()

        // Holds the server's answer back until the screen has been destroyed, so the answer is
        // sure to arrive late.
        val answer = CountDownLatch(1)
        // The answer is a 401. It is released by the latch, or by itself after 10 s.
        val server = serverOn(80) { answer.await(10, TimeUnit.SECONDS); MockResponse().setResponseCode(401) }
        try {
            val coach = screen.get()
            coach.findViewById<EditText>(R.id.email)!!.setText("coach@example.com")
            coach.findViewById<EditText>(R.id.password)!!.setText("wrong")
            coach.findViewById<android.view.View>(R.id.login_button)!!.performClick()
            // Blocks until the login request arrives, so it is known to be in flight when the
            // screen closes.
            server.takeRequest(10, TimeUnit.SECONDS)!!
            // The number of dialogs already shown; the late answer must not add to it.
            val shown = ShadowDialog.getShownDialogs().size
            screen.pause().stop().destroy()
            answer.countDown()
            // Runs the main looper every 50 ms for up to 3 s, and stops idling as soon as the
            // count changes.
            repeat(60) { if (ShadowDialog.getShownDialogs().size == shown) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
        } finally {
            // Releases the latch here too, so the server thread is not left waiting if the test
            // failed early. A second countDown on a latch already at zero has no effect.
            answer.countDown()
            server.shutdown()
        }
    }
}
