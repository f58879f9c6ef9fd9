/*
 * Robolectric test of the coach home's account tab. It stores the coach's name and primary club in
 * prefs and stores that club. It opens the coach home with frames paused, steps them, and switches
 * the bottom bar to its last item. It then reads the account fragment held as the fifth tab and
 * checks the profile name and the action bar title.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.account.view

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows

@RunWith(RobolectricTestRunner::class)
class CoachHomeAccountFragmentTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theAccountTabShowsTheCoachsOwnProfile() {
        // With the choreographer paused, frames run only when the looper's clock is advanced.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // First and last name are expected to appear joined as "Cora Stone".
        VelratoAppBase.prefs.putString(UserDetails.KEY_FIRST_NAME, "Cora")
        VelratoAppBase.prefs.putString(UserDetails.KEY_LAST_NAME, "Stone")
        // The coach's club as the user sync stores it (the feedback card reads the primary club).
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        ClubDataMapper().apply { clubPrefsDataMapper = ClubPrefsDataMapper() }.replaceClubs(listOf(Club(id = 42, name = "North Gym")))
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        // Frames are stepped by hand: the first layout puts the tab pages in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        val bar = home.binding.bottomNavigation
        // Selecting the last bottom bar item is expected to show the tab held as `fifthTab`.
        bar.setCurrentItem(bar.itemsCount - 1, true)
        // Draining the looper runs the tab switch before the fragment and title are read.
        shadowOf(Looper.getMainLooper()).idle()

        val account = home.presenter.tabsInteractor.fifthTab!!.fragment as CoachHomeAccountFragment
        assertEquals("Cora Stone", account.binding.userProfileCard.binding.profileName.text.toString())
        // The expected title is the app module's `tab_account` string.
        assertEquals(home.getString(velrato.virtuagym.client.android.R.string.tab_account), home.supportActionBar!!.title.toString())
    }
}
