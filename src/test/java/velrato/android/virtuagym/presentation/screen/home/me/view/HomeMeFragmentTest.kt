package velrato.android.virtuagym.presentation.screen.home.me.view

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
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn

/** Job 6: the me tab of the home is the member's own profile, as the server sends it. */
@RunWith(RobolectricTestRunner::class)
class HomeMeFragmentTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theMeTabShowsTheMembersOwnProfile() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/user/7/profile")) """{"result":[{"user_id":7,"user_displayname":"Ada Lovelace","nr_followers":3}]}"""
                else """{"result":[]}""",
            )
        }
        server.startOn(80)
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        home.binding.bottomNavigation.setCurrentItem(home.binding.bottomNavigation.itemsCount - 1, true)
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val me = home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().single()
        val texts = ComposeNodes.texts(me.requireView())
        println("Me tab: $texts")
        assertTrue("Ada Lovelace" in texts)
    }
}
