/*
 * Serves a profile for user 7 from a MockWebServer on port 80 and opens the home through
 * StartActivity. openHome keeps the ActivityController so a later intent can be delivered to the
 * same home. One test switches to the last tab and reads the me fragment's texts. The other stores
 * two achievement definitions, asks the navigator to open achievement 32 and hands the started
 * intent back with newIntent. It then checks the page and the texts across all open windows. The
 * dispatcher is set and the server started before the home is built.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view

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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.openWindows
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn

/**
 * The me tab of the home is the member's own profile, as the server sends it.
 * Navigator.openAchievements opens it on its achievements page with that achievement's detail, and
 * a tap on an achievement shows its detail.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMeFragmentTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    /** The home that StartActivity opens for member 7, whose profile the server sends. */
    private fun openHome(): ActivityController<HomeActivity> {
        // Only the profile path of user 7 gets a member; every other request gets an empty result
        // list, so the rest of the home loads without data.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/user/7/profile")) """{"result":[{"user_id":7,"user_displayname":"Ada Lovelace","nr_followers":3}]}"""
                else """{"result":[]}""",
            )
        }
        // The server starts only after the dispatcher is set, so no request arrives before it
        // knows how to answer.
        server.startOn(80)
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The controller is returned rather than the activity, so the achievements test can pass
        // the navigator's intent back through newIntent.
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup()
    }

    /**
     * Twenty rounds of a 50 ms real sleep and 100 ms of looper time let server answers and
     * database reads post their results to the main thread.
     */
    private fun idle() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** The texts of every open window: the home and a sheet over it. */
    private fun shownTexts() = openWindows().flatMap { ComposeNodes.texts(it) }

    @Test
    fun theMeTabShowsTheMembersOwnProfile() {
        val home = openHome().get()
        // The last item of the bottom bar is taken as the me tab.
        home.binding.bottomNavigation.setCurrentItem(home.binding.bottomNavigation.itemsCount - 1, true)
        idle()

        val me = home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().single()
        val texts = ComposeNodes.texts(me.requireView())
        println("Me tab: $texts")
        assertTrue("Ada Lovelace" in texts)
    }

    @Test
    fun openAchievementsShowsThatAchievementOnTheAchievementsPageAndATapAnothersDetail() {
        // Both definitions are stored before the home opens, so the achievements page can list
        // them and find id 32.
        AchievementDefinitionDataMapper().replaceAll(listOf(
            AchievementDefinition(31, "Early bird", "Train before 7 am", null, "early.png", 1),
            AchievementDefinition(32, "Marathon", "Run 42 km in total", null, "marathon.png", 42),
        ))
        val controller = openHome()
        val home = controller.get()
        idle()

        home.presenter.navigator.openAchievements(32)
        // The navigator only started an intent. Delivering it to the existing home is what moves
        // that home to the achievements page.
        controller.newIntent(shadowOf(home).nextStartedActivity)
        idle()
        val me = home.supportFragmentManager.fragments.filterIsInstance<HomeMeFragment>().single()
        assertEquals(UserProfileViewModel.Page.ACHIEVEMENTS, me.viewModel.currentPage)
        // The achievement's detail is looked for in every open window, since shownTexts reads the
        // home and any sheet over it.
        assertTrue(shownTexts().toString(), "Run 42 km in total" in shownTexts())

        // Hiding the first sheet ensures that the detail found next comes from the tap, not from
        // the earlier opening.
        me.viewModel.hideBottomSheet()
        idle()
        ComposeNodes.click(me.requireView(), "Early bird")
        idle()
        assertTrue(shownTexts().toString(), "Train before 7 am" in shownTexts())
    }
}
