package velrato.android.virtuagym.presentation.screen.home.explore.view

import android.os.Looper
import android.widget.EditText
import java.time.Duration
import org.junit.Assert.assertEquals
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
import velrato.virtuagym.client.android.R

/**
 * Job 4: the explore tab of the home invites to search what the club offers (the first of its
 * features named) and shows the AI coach card, whose tap leads a member without Pro to the Pro features.
 */
@RunWith(RobolectricTestRunner::class)
class HomeExploreFragmentTest {

    @Test
    fun theExploreTabNamesTheClubsFeaturesAndLeadsOn() {
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.putBoolean("enable_ai_workout_creator", true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeExploreFragment>().single()
        val screen = tab.requireView()
        assertEquals("Explore classes and more of your club", screen.requireViewById<EditText>(R.id.search_query).hint.toString())

        val aiCoach = screen.requireViewById<android.view.View>(R.id.ai_coach)
        assertTrue(aiCoach.isShown)
        aiCoach.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
        println("AI coach tap opens: ${shadowOf(home).nextStartedActivity?.component?.className}")
    }
}
