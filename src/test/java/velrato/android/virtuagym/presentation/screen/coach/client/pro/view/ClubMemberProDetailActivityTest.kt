/*
 * Robolectric tests of the Pro status screen for a club member. `openProClient` stores one Pro
 * client and opens the screen with that client's local id as an extra. It then polls until the Pro
 * switch shows as checked. One test checks that the screen opens with the switch on and the start
 * date filled. The other opens the end date's calendar bottom sheet, confirms it, and checks the
 * end date is filled.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.content.Intent
import android.os.Looper
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment

@RunWith(RobolectricTestRunner::class)
class ClubMemberProDetailActivityTest {

    /**
     * The client is built without a local id and read through `localId!!` after `replace`. Opening
     * therefore depends on `replace` setting the id on that object; otherwise it throws
     * `NullPointerException`.
     */
    private fun openProClient(): ClubMemberProDetailActivity {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val client = CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee", isPro = true)
        runBlocking { CoachClientDataMapper().apply { mapper = CoachClientMapper() }.replace(listOf(client)) }

        // As the client's Pro status card opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ClubMemberProDetailActivity::class.java)
            .putExtra("extra_local_member_id", client.localId!!)
        // The id is passed under the extra key "extra_local_member_id".
        val activity = Robolectric.buildActivity(ClubMemberProDetailActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        // The switch is set after `setup()` returns. The loop polls for up to 5 s and returns the
        // activity either way, leaving the asserts to fail.
        while (!activity.binding.proSwitch.isChecked && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun aProClientsStatusOpensSwitchedOnWithItsDates() {
        val activity = openProClient()

        assertTrue(activity.binding.proSwitch.isChecked)
        // The start date must be clickable and already hold text.
        assertTrue(activity.binding.startDate.isClickable)
        assertTrue(activity.binding.startDate.text.isNotEmpty())
    }

    @Test
    fun confirmingTheCalendarSheetSetsTheEndDate() {
        val activity = openProClient()
        activity.binding.endDate.performClick()
        // Draining the looper lets the fragment transaction commit, so the sheet is in the
        // fragment manager. `single()` fails unless exactly one such sheet is present.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MonthCalendarBottomSheetFragment>().single()

        // `R` here is the feature module's, where `action_button` is defined. No day is picked
        // first; the test only checks that confirming leaves some text in the end date.
        sheet.requireView().findViewById<View>(R.id.action_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.binding.endDate.text.isNotEmpty())
    }
}
