package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import java.time.Duration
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
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.virtuagym.client.android.R

/**
 * Job 3: a club with a custom home screen gets its own home as the first tab of the member home,
 * drawn in the club's colour; its club switch leads to the club switcher.
 */
@RunWith(RobolectricTestRunner::class)
class CustomHomeScreenFragmentTest {

    @Test
    fun theClubsHomeIsTheFirstTabInTheClubsColour() {
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.putBoolean("feature.enable_custom_homescreen", true)
        VelratoAppBase.prefs.putBoolean("feature.enable_club_picker", true)
        VelratoAppBase.prefs.putString("primary_club.homescreen_background_color", "336699")

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        assertEquals("Home", home.binding.bottomNavigation.getItem(0).getTitle(home))
        val tab = home.supportFragmentManager.fragments.filterIsInstance<CustomHomeScreenFragment>().single()
        val screen = tab.requireView()
        assertEquals(Color.parseColor("#336699"), (screen.requireViewById<View>(R.id.container).background as ColorDrawable).color)

        screen.requireViewById<View>(R.id.switch_club).performClick()
        assertEquals(ClubSwitcherActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
