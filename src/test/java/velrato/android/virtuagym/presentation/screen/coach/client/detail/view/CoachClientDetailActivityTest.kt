/*
 * Robolectric tests for the client detail screen. `openAnnLee` stores a coach user, a primary club
 * and one client, and marks that client as selected. It then runs optional extra setup and opens
 * the detail through a `StartActivity`'s navigator, building the activity from the intent that
 * navigator started. The tests check the name and tab count, the contents of two tabs against a
 * mock server that answers every request with 500, and that `onNewIntent` starts no screen.
 * `closeWindows` runs after every test.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertTrue
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard

@RunWith(RobolectricTestRunner::class)
class CoachClientDetailActivityTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theSelectedClientOpensWithItsNameAndFiveTabs() {
        val detail = openAnnLee()
        val name = detail.findViewById<TextView>(R.id.coach_client_name)!!
        // The name is filled in after `setup()` returns. The loop polls for up to 5 s, sleeping 20
        // ms and draining the main looper each round.
        val deadline = System.currentTimeMillis() + 5000
        while (name.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Ann Lee", name.text.toString())
        assertEquals(5, detail.findViewById<TabLayout>(R.id.tab_layout)!!.tabCount)
    }

    @Test
    fun theCoachingTabShowsTheClientsMainGoalAndThePerformanceTabItsStatisticsError() {
        // The server's handler may run off the test thread, so the list of request paths is
        // synchronized.
        val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
        // The server listens on port 80, records each request path (a null path as an empty
        // string) and answers every request with 500.
        val server = serverOn(80) { requests.add(it.path ?: ""); MockResponse().setResponseCode(500) }
        try {
            // The client's main goal ("Get fit", default goal 3), as the intake editor stores it.
            val detail = openAnnLee { InsertMedicalInfo(listOf(MedicalInfoFactory().create(MedicalInfoType.MAIN_GOAL, "3", 7)), MedicalInfoMapper()).execute() }
            val tabs = detail.findViewById<TabLayout>(R.id.tab_layout)!!
            // Index 3 is the fourth of the five tabs, the coaching tab that holds the intake card.
            tabs.getTabAt(3)!!.select()
            val goal = detail.getString(R.string.goal_get_fit)
            // `single()` fails the test unless exactly one `IntakeCard` is in the view tree.
            val intake = views(detail.window.decorView).filterIsInstance<IntakeCard>().single()
            // A lambda rather than a value, so each call re-reads the texts after later updates.
            // `isShown` leaves out hidden views.
            val intakeTexts = { views(intake).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
            screenTextsUntil(detail) { goal in intakeTexts() }
            // The current texts are the assert message, so a failure shows what the card held.
            assertTrue(intakeTexts().toString(), goal in intakeTexts())

            tabs.getTabAt(1)!!.select()
            val error = detail.getString(R.string.statistics_loading_error)
            // Index 1 is the performance tab. Its statistics request reaches the mock server and
            // gets 500, so the loading error text is expected.
            val performance = screenTextsUntil(detail) { error in it }
            // `requests.isNotEmpty()` proves the error came from a request that actually reached
            // the mock, not from failing before sending.
            assertTrue("$performance $requests", error in performance && requests.isNotEmpty())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aNewIntentWithoutACalendarDayStartsNoScreen() {
        val detail = openAnnLee()
        // Clears the recorded starts, so the next one read is the one the navigator call below
        // makes.
        shadowOf(detail).clearNextStartedActivities()
        detail.presenter.navigator.openCoachClientDetailForInvite(false)
        // The intent the navigator just started is passed back as a new intent with `SINGLE_TOP`.
        // It carries no calendar day, so nothing further may be started.
        detail.onNewIntent(shadowOf(detail).nextStartedActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    /** Client Ann Lee of the coach's club, stored as the client sync stores her and picked as the client list picks her; [withData] stores more of hers. */
    private fun openAnnLee(withData: () -> Unit = {}): CoachClientDetailActivity {
        // Prefs come first: user 7, coach flag and primary club 42, the same club as the client's.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        val client = CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee")
        val dataMapper = CoachClientDataMapper().apply { mapper = CoachClientMapper() }
        // The client has no local id when built. `replace` stores it through the assigned mapper
        // before it is marked as selected.
        runBlocking { dataMapper.replace(listOf(client)) }
        dataMapper.saveSelectedCoachClient(client)
        // Runs after the client is stored and selected but before any activity opens, so its data
        // is there when the screen first loads.
        withData()

        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        caller.navigator.openCoachClientDetailForInvite(false)
        // The detail is built from the intent the navigator recorded, so it gets the same extras
        // that real navigation passes.
        return Robolectric.buildActivity(CoachClientDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }
}
