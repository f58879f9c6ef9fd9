/*
 * Routes a coach through StartActivity, builds CoachHomeActivity from the intent it recorded, and
 * checks the bottom bar titles in order, a pager with four pages, and that selecting tab index 2
 * moves the pager.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class CoachHomeActivityTest {

    @Test
    fun aCoachStartLandsOnTheCoachHomeWithItsTabs() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The shadow keeps the intent StartActivity tried to start; building the home screen from
        // it keeps its extras.
        val intent = shadowOf(start).nextStartedActivity

        val home = Robolectric.buildActivity(CoachHomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // No schedule feature on the club: clients, feed, library, account.
        val bar = home.binding.bottomNavigation
        val titles = (0 until bar.itemsCount).map { bar.getItem(it).getTitle(home) }
        assertEquals(listOf(R.string.clients, R.string.feed, R.string.nav_coach_work, R.string.account_title).map { home.getString(it) }, titles)
        // One pager page for each of the four bottom items.
        assertEquals(4, home.binding.viewPager.adapter!!.count)

        // A tap on the third tab shows the library page.
        bar.setCurrentItem(2, true)
        // No looper idle comes between the tap and this read, so the pager must switch
        // synchronously.
        assertEquals(2, home.binding.viewPager.currentItem)
    }
}
