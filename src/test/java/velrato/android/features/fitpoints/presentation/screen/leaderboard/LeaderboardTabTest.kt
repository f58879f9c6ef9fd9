/*
 * Drives the home screen against two local MockWebServer instances to reach the leaderboard on the
 * community tab. One server answers the privacy call with a visible leaderboard and every other
 * call with an empty result. The other returns the user's own entry for requests naming user 7 and
 * a one-member ranking for all the rest. The test enables the fitpoints feature in prefs, switches
 * to the community tab, clicks the Leaderboard node and reads all the Compose texts.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import android.os.Looper
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn

/**
 * Where a club shows fitpoints, the community tab has a leaderboard page; for a member
 * visible on it, it ranks the club's members as the fitpoints service sends them.
 */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTabTest {

    private val platform = MockWebServer()
    private val services = MockWebServer()

    /**
     * Windows are closed and both servers shut down, so their fixed ports are free for the next
     * test.
     */
    @After
    fun tearDown() {
        closeWindows()
        platform.shutdown()
        services.shutdown()
    }

    @Test
    fun theLeaderboardPageRanksTheClubsMembers() {
        platform.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if ("/user/current/privacy" in request.path!!) """{"result":{"leaderboard_visibility":"visible"}}""" else """{"result":[]}""",
            )
        }
        services.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setHeader("Content-Type", "application/json").setBody(
                if ("user_id=7" in request.path!!) """{"data":[{"user_id":7,"total_score":90,"rank":5,"avatar":"","display_name":"Ada Lovelace"}]}"""
                else """{"data":[{"user_id":8,"total_score":420,"rank":1,"avatar":"","display_name":"Bo Berg"}]}""",
            )
        }
        // The dispatchers are set before the servers start, so every request is answered by them.
        platform.startOn(80)
        services.startOn(8080)
        // With the choreographer paused, frames run only as idleFor moves the looper clock
        // forward.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Having FITPOINTS_FRONTEND in this set is what gives the community tab its leaderboard
        // page.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf(ClubFeatureOption.FITPOINTS_FRONTEND.name))

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        home.binding.bottomNavigation.setCurrentItem(1, true)
        // Real sleeps let the servers' threads answer while idleFor advances the main looper: 10
        // rounds give 500 ms of wall time and 1 s of looper time.
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val community = home.supportFragmentManager.fragments.filterIsInstance<HomeCommunityFragment>().single()
        ComposeNodes.click(community.requireView(), "Leaderboard")
        repeat(30) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // The texts are also passed as the assertion message, so a failure shows what was on
        // screen.
        val texts = ComposeNodes.texts(community.requireView())
        // The row shows the member's first name.
        assertTrue(texts.toString(), "Bo" in texts)
    }
}
