/*
 * Robolectric test of the coach home's client list tab. It opens the coach home with primary club
 * 42 and frames paused, and takes the client list fragment after the first frames run. It stores
 * two clients of different clubs through the presenter's data mapper and reloads. It polls until
 * rows exist, lays out the list, checks that only the club 42 client is listed, and taps the row.
 * The tap must start the client detail and store the client's member id.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.os.Looper
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.virtuagym.client.android.R
import velrato.android.virtuagym.presentation.screen.closeWindows

@RunWith(RobolectricTestRunner::class)
class CoachHomeClientListFragmentTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theClientsTabListsTheClubsClientsAndATapOpensTheClient() {
        // With the choreographer paused, frames run only when the looper's clock is advanced.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        // Frames are stepped by hand: the first layout puts the tab pages in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val fragment = home.presenter.tabsInteractor.clientListNavItem.fragment as CoachHomeClientListFragment

        // Stored as the client sync stores the server's list; one of another club.
        runBlocking {
            // The clients are stored after the home has opened, so `reloadClients()` is needed for
            // the list to pick them up.
            fragment.presenter.model.dataMapper.replace(listOf(
                CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"),
                CoachClient(remoteId = 12, clubId = 43, userId = 71, firstName = "Bob", lastName = "Other")))
        }
        fragment.presenter.reloadClients()
        val list = fragment.binding.coachClientList
        val deadline = System.currentTimeMillis() + 5000
        // Rows appear asynchronously. The loop polls for up to 5 s, sleeping 50 ms and draining
        // the main looper each round.
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Measured and laid out by hand so the rows are bound and positioned for the click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)

        // One item is expected: Bob, of club 43, is left out because the primary club is 42.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Ann Lee", list.getChildAt(0).findViewById<TextView>(R.id.client_name)!!.text.toString())

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CoachClientDetailActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The stored member id is 11, Ann's remote id; 0 is the default if nothing was written.
        assertEquals(11, VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0))
    }
}
