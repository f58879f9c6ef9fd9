/*
 * Opens CreditDetailActivity the way the home activity's navigator does and checks its view model
 * against a history served by MockWebServer. The request path must carry member 42 and credit 3.
 * After loading, the entry dated after now is upcoming and the one dated before now is past;
 * credits with and without valid_until are totalled apart.
 */
package velrato.android.credit_history.screen.credits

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
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import java.util.concurrent.TimeUnit

/** A credit's detail as the navigator opens it: its history from the server, split in coming and past entries. */
@RunWith(RobolectricTestRunner::class)
class CreditDetailActivityTest {

    private val server = MockWebServer()

    /**
     * Uses the fixed port 80, not a free port; the server is started before each test and shut
     * down after it.
     */
    @Before
    fun setUp() = server.start(80)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theDetailLoadsTheCreditsHistoryAndSplitsComingFromPastEntries() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // In seconds, to match the timestamps in the response body.
        val now = System.currentTimeMillis() / 1000
        // Entry 1 is dated a day (86,400 s) ago and stays valid for ten more days, so its 10
        // credits expire. Entry 2 is dated a day ahead and has no end, so its 5 credits are
        // non-expiring.
        server.enqueue(MockResponse().setBody(
            """{"result": [
                {"history_id": 1, "credits": 10, "action_date": ${now - 86_400}, "valid_from": null, "valid_until": ${now + 10 * 86_400},
                 "unlimited": false, "usage_limit": null, "note": "", "title": "Bought", "product_name": null},
                {"history_id": 2, "credits": 5, "action_date": ${now + 86_400}, "valid_from": null, "valid_until": null,
                 "unlimited": false, "usage_limit": null, "note": "", "title": "Renewal", "product_name": null}]}"""
        ))
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injection fills in the navigator used on the next step.
        Injector.activityComponent(home).inject(home)

        home.navigator.openCreditDetail(ClubMemberCredit(3L, 42L, "Classes", 15, 4, false, false, ""))
        val detail = Robolectric.buildActivity(CreditDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // takeRequest returns null after 10 s, and the !! turns that null into a test failure.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("member/42/credits/3/history"))
        // Up to 40 rounds of idling the main looper, with 50 ms pauses, give the load time to end.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!detail.viewModel.state.value.isLoading) return@repeat
            Thread.sleep(50)
        }
        val state = detail.viewModel.state.value
        assertEquals(listOf(2L), state.upcomingCredits.map { it.id })
        assertEquals(listOf(1L), state.pastCredits.map { it.id })
        assertEquals(5, state.nonExpiringCredits)
        assertEquals(listOf(10), state.expiringCredits.values.toList())
    }
}
