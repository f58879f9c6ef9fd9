/*
 * Checks the coach home's library tab (bottom navigation index 2) without a server: the action bar
 * title, that the scroll content shows while the portal-locked text stays gone, and that tapping
 * the activity library card starts ActivityBrowserActivity. Only the user id and coach flag are
 * seeded before the activity is built.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.view

import android.os.Looper
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.virtuagym.client.android.R
import velrato.android.virtuagym.presentation.screen.closeWindows

@RunWith(RobolectricTestRunner::class)
class CoachHomeLibraryFragmentTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theLibraryTabShowsItsCardsAndTheActivityLibraryOpensTheBrowser() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        // Frames are stepped by hand: the first layout puts the tab pages in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        home.binding.bottomNavigation.setCurrentItem(2, true)
        // Drains the main looper so the tab switch and title update have run before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the third tab slot holds another fragment type.
        val library = home.presenter.tabsInteractor.thirdTab!!.fragment as CoachHomeLibraryFragment
        assertEquals(home.getString(R.string.nav_coach_work), home.supportActionBar!!.title.toString())
        assertEquals(View.VISIBLE, library.binding.scrollView.visibility)
        assertEquals(View.GONE, library.binding.portalLockedText.visibility)

        library.binding.activityLibraryCard.baseBinding.cardView.performClick()
        // The intent is only recorded by the shadow, not launched, so the check reads its target
        // class name.
        assertEquals(ActivityBrowserActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
