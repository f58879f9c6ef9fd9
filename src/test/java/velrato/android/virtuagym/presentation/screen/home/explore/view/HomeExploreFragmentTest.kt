/*
 * Opens the home through StartActivity for user 7 and checks the explore tab. One test covers the
 * search hint and the AI coach card with the AI workout creator flag on. Two tests cover the
 * challenge card, fed by a mock server on port 80. Each test sets its preference flags before
 * openHome, because the home reads them as it is built. The pull test changes the name the server
 * answers with, triggers the refresh listener directly, then waits for the new name on screen.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.view

import android.os.Looper
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.virtuagym.client.android.R

/**
 * The explore tab of the home invites to search what the club offers (the first of its
 * features named) and shows the AI coach card, whose tap leads a member without Pro to the Pro features;
 * its challenge card shows the club's coming challenges from the server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeExploreFragmentTest {

    /**
     * Stays null in the test that starts no server; tearDown shuts down only a server that was
     * assigned.
     */
    private var server: MockWebServer? = null

    @After
    fun tearDown() {
        closeWindows()
        server?.shutdown()
    }

    /** The home that StartActivity opens for a logged-in member. */
    private fun openHome(): HomeActivity {
        // Pausing the choreographer stops frame callbacks from running on their own, so each
        // test's looper idling advances time in fixed steps.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The home is built from the intent StartActivity started, so it gets exactly the extras
        // StartActivity chose.
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
    }

    @Test
    fun theExploreTabNamesTheClubsFeaturesAndLeadsOn() {
        VelratoAppBase.prefs.putBoolean("enable_ai_workout_creator", true)
        val home = openHome()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeExploreFragment>().single()
        val screen = tab.requireView()
        assertEquals("Explore classes and more of your club", screen.requireViewById<EditText>(R.id.search_query).hint.toString())

        val aiCoach = screen.requireViewById<android.view.View>(R.id.ai_coach)
        // isShown is true only if the card and all its ancestors are visible, so this fails if the
        // enable_ai_workout_creator flag stops reaching the card.
        assertTrue(aiCoach.isShown)
        aiCoach.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
        // This is printed, not asserted: which screen the tap opens is only shown in the test
        // output.
        println("AI coach tap opens: ${shadowOf(home).nextStartedActivity?.component?.className}")
    }

    @Test
    fun theChallengeCardShowsTheComingChallengesFromTheServer() {
        // Challenge times are in seconds. The start is one day (86,400 s) after now and the end 30
        // days after that, so the challenge is still to come.
        val start = System.currentTimeMillis() / 1000 + 86_400
        // Only paths starting with /api/v1/challenge? get the challenge. Every other request gets
        // an empty result list, so the rest of the home still loads.
        server = serverOn(80) { request ->
            MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/challenge?")) """{"result":[{"id":5,"name":"Plank month","start":$start,"end":${start + 30 * 86_400}}]}"""
                else """{"result":[]}""",
            )
        }
        VelratoAppBase.prefs.putBoolean("feature.enable_challenges", true)
        val home = openHome()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val bar = home.binding.bottomNavigation
        // The Explore tab is found by its title rather than a fixed index, since which tabs exist
        // depends on the enabled features.
        bar.setCurrentItem((0 until bar.itemsCount).first { bar.getItem(it).getTitle(home) == "Explore" }, true)

        // The returned texts go into the assertion message, so a failure shows what the screen
        // held instead.
        val texts = screenTextsAfterFrames(home) { "Plank month" in it }
        assertTrue(texts.toString(), "Plank month" in texts)
    }

    @Test
    fun pullingTheExploreTabDownLoadsItsChallengesAgain() {
        val start = System.currentTimeMillis() / 1000 + 86_400
        // The server lambda reads this var on each request, so changing it later changes what the
        // next challenge request returns.
        var name = "Plank month"
        server = serverOn(80) { request ->
            MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/challenge?")) """{"result":[{"id":5,"name":"$name","start":$start,"end":${start + 30 * 86_400}}]}"""
                else """{"result":[]}""",
            )
        }
        VelratoAppBase.prefs.putBoolean("feature.enable_challenges", true)
        val home = openHome()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val bar = home.binding.bottomNavigation
        bar.setCurrentItem((0 until bar.itemsCount).first { bar.getItem(it).getTitle(home) == "Explore" }, true)
        // Waiting for the first name ensures the first load has finished, so the second name can
        // only come from the refresh.
        screenTextsAfterFrames(home) { "Plank month" in it }

        name = "Squat month"
        // A pull calls the listener that the tab set once the spinner's animation ends, which no frame draws here.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeExploreFragment>().single()
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field, so
        // this line depends on that field's name in the library.
        val pulled = tab.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pulled) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        val texts = screenTextsAfterFrames(home) { "Squat month" in it }
        assertTrue(texts.toString(), "Squat month" in texts)
    }
}
