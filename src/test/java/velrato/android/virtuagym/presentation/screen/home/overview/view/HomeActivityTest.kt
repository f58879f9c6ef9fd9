package velrato.android.virtuagym.presentation.screen.home.overview.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity

/** Job 1: a logged-in member starts the program and lands on the home, whose bottom bar holds its tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun theMemberHomeShowsItsTabsAndATapSwitchesThePage() {
        // The home draws endless animations: frames are stepped by hand, or idling never ends.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()

        val bar = home.binding.bottomNavigation
        val titles = (0 until bar.itemsCount).map { bar.getItem(it).getTitle(home) }
        println("Home tabs: $titles")
        assertEquals(titles.size, home.binding.viewPager.adapter?.count)

        bar.setCurrentItem(titles.size - 1, true)
        assertEquals(titles.size - 1, home.binding.viewPager.currentItem)
    }
}
