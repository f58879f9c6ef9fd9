/*
 * Checks that opening visit details through the navigator makes VisitDetailActivity request the
 * first page of the member's visits from a mock server, then fill its view model state with the
 * returned visits, in server order, marked as the last page. The server starts on port 80 before
 * each test and shuts down after it.
 */
package velrato.android.visit_history.screen.visits

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import java.util.concurrent.TimeUnit

/** The member's visits as the navigator opens them: one page from the club's server. */
@RunWith(RobolectricTestRunner::class)
class VisitDetailActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() = server.start(80)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theScreenLoadsTheMembersVisitsFromTheServer() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Member id 42 must appear in the request path checked below.
        VelratoAppBase.prefs.setLong(42L, "member.member_id")
        // A single queued response holding two visits; the second has a null check_out and is
        // still expected in the state.
        server.enqueue(MockResponse().setBody(
            """{"result": [{"visit_id": 5, "club_name": "City Gym", "check_in": 1700000000, "check_out": 1700003600},
                           {"visit_id": 4, "club_name": "City Gym", "check_in": 1699900000, "check_out": null}]}"""
        ))
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injection sets home.navigator, which is used on the next step.
        Injector.activityComponent(home).inject(home)

        home.navigator.openVisitDetail()
        val visits = Robolectric.buildActivity(VisitDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Waits up to ten seconds for the request; !! fails the test if none arrives.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("member/42/visits") && request.path!!.contains("offset=0"))
        // Idles the main looper up to 40 times. Once the visits have arrived, the remaining rounds
        // skip the 50 ms sleep.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (visits.viewModel.state.value.visits.isNotEmpty()) return@repeat
            Thread.sleep(50)
        }
        val state = visits.viewModel.state.value
        assertEquals(listOf(5L, 4L), state.visits.map { it.id })
        assertEquals(listOf("City Gym", "City Gym"), state.visits.map { it.clubName })
        // After this one response, the view model must report that no further page is left to
        // load.
        assertTrue(state.isLastPageLoaded)
    }
}
