package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.virtuagym.client.android.R
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

@RunWith(RobolectricTestRunner::class)
class CoachClientDetailActivityTest {

    @Test
    fun theSelectedClientOpensWithItsNameAndFiveTabs() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        // Stored as the client sync stores it, then picked as the client list picks it.
        val client = CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee")
        val dataMapper = CoachClientDataMapper().apply { mapper = CoachClientMapper() }
        runBlocking { dataMapper.replace(listOf(client)) }
        dataMapper.saveSelectedCoachClient(client)

        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        caller.navigator.openCoachClientDetailForInvite(false)
        val intent = shadowOf(caller).nextStartedActivity
        val detail = Robolectric.buildActivity(CoachClientDetailActivity::class.java, intent).setup().get()
        val name = detail.findViewById<TextView>(R.id.coach_client_name)!!
        val deadline = System.currentTimeMillis() + 5000
        while (name.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Ann Lee", name.text.toString())
        assertEquals(5, detail.findViewById<TabLayout>(R.id.tab_layout)!!.tabCount)
    }
}
