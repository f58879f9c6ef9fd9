package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.model.club.Club

@RunWith(RobolectricTestRunner::class)
class CoachClubSwitcherActivityTest {

    @Test
    fun theSwitcherListsTheCoachsClubsByNameWithTheCurrentOneMarked() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(43L, UserDetails.KEY_ACTIVE_CLUB)
        // Stored as the club sync stores the user's clubs.
        ClubDataMapper().replaceClubs(listOf(Club(id = 43, name = "South Gym"), Club(id = 42, name = "North Gym")))

        // As the account tab's club view opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), CoachClubSwitcherActivity::class.java)
        val switcher = Robolectric.buildActivity(CoachClubSwitcherActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        while (switcher.adapter.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("North Gym", "South Gym"), switcher.adapter.items.map { it.name })
        assertEquals(listOf(false, true), switcher.adapter.items.map { it.isSelected })
    }
}
