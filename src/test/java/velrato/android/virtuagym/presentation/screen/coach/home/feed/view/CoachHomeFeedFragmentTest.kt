/*
 * Checks the coach home's feed tab under Robolectric against a local MockWebServer. One test
 * serves a single post, then checks the request path and the message that reaches the view model
 * state. The other answers the feed with an empty result and checks both the empty-state reason
 * and its text on screen. Both seed the preferences as a coach first, pause the Choreographer so
 * frames only advance when the main looper is idled, and then select bottom navigation index 1.
 * Open windows and the server are shut down after each test.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import android.os.Looper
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
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import java.util.concurrent.TimeUnit
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames
import velrato.android.virtuagym.testdata.startOn

@RunWith(RobolectricTestRunner::class)
class CoachHomeFeedFragmentTest {

    /**
     * One server per test instance; JUnit makes a new instance for each test, so each test starts
     * its own and stopServer shuts it down.
     */
    private val server = MockWebServer()

    @After
    fun stopServer() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theFeedTabLoadsTheClientsPostsFromTheServer() {
        // A queued response answers the next request whatever its path, so this body serves the
        // first call the app makes.
        server.enqueue(MockResponse().setBody(
            """{"result":[{"id":301,"type":"status","user_id":70,"user_displayname":"Ann Lee","timestamp":1700000000,"message":"Finished my first 5k"}]}"""))
        server.start(80)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // The preferences must be set before the activity is built; the club 42 and member 9
        // stored here reappear in the path asserted below.
        logInAsCoach()
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        // Frames are stepped by hand: the first layout puts the tab pages in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        home.binding.bottomNavigation.setCurrentItem(1, true)
        // takeRequest returns null after 10 seconds without a request, so the !! fails the test at
        // this line.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/api/v1/club/42/member/9/socialupdate?prm_max=20&prm_page=1", request.path)
        val feed = home.getFeedFragment()!!
        val deadline = System.currentTimeMillis() + 5000
        // The answer arrives off the main thread, so this loop sleeps and drains the main looper
        // until a post lands or 5 seconds pass; the assert below then reports either way.
        while (feed.viewModel.state.value.posts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Finished my first 5k"), feed.viewModel.state.value.posts.map { it.message })
    }

    @Test
    fun theFeedOfACoachWithNoClientsShowsItsEmptyState() {
        // No clients, so no posts: the feed paints its empty state (its art is a drawable that Compose paints).
        server.dispatcher = object : Dispatcher() {
            // Every request gets an answer: socialupdate paths get an empty result array, anything
            // else an empty object.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(if ("socialupdate" in request.path!!) "{\"result\":[]}" else "{}")
        }
        server.startOn(80)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        logInAsCoach()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The home screen is built from the intent StartActivity recorded, so it gets the same
        // extras as a real launch from the start screen.
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        home.binding.bottomNavigation.setCurrentItem(1, true)
        val empty = home.getString(velrato.android.virtuagym.R.string.coach_home_feed_empty)
        // Frames are stepped with the predicate as the stop condition; the assert prints the
        // collected texts if the empty text never shows.
        val texts = screenTextsAfterFrames(home) { empty in it }
        assertEquals(CoachHomeFeedState.NoContentReason.EMPTY_DATA, home.getFeedFragment()!!.viewModel.state.value.noContentReason)
        assertTrue(texts.toString(), empty in texts)
    }

    /** A coach (member 9 of club 42) logged in, the device online. */
    private fun logInAsCoach() {
        // User 7 with the coach flag; club and member ids feed the feed's request path.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.setLong(9L, UserDetails.KEY_MEMBER_ID)
        SyncRun.online()
    }
}
