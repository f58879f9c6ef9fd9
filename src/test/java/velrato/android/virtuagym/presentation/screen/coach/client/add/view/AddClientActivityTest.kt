/*
 * Runs the add-client stepper of a logged-in coach from start to finish against a mock server on
 * port 80. The stepper is opened from the clients tab of CoachHomeActivity, the name and email are
 * filled in, and the stepper is advanced twice. On success, the test checks the member POST body,
 * the PUT that links the coach, the client stored in CoachClientRepository and that the activity
 * finishes. On a 422, it checks that the save error dialog appears, that exactly one create
 * request was sent and that the activity stays open.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.virtuagym.client.android.R
import java.time.Duration
import java.util.concurrent.TimeUnit
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.startOn

@RunWith(RobolectricTestRunner::class)
class AddClientActivityTest {

    /**
     * One server per test; answer() sets its dispatcher and starts it.
     */
    private val server = MockWebServer()

    @Before
    fun logInAsCoach() {
        ShadowChoreographer.setPaused(true)
        // User 7 is a coach in club 42 with member id 9. These ids appear in the paths the
        // dispatcher expects.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.setLong(9L, UserDetails.KEY_MEMBER_ID)
        SyncRun.online()
    }

    @After
    fun stopServer() {
        closeWindows()
        server.shutdown()
    }

    /** The platform answers the new member with [body]; the coach link is accepted, the rest unknown. */
    private fun answer(body: String, code: Int) {
        // The create request gets the given code and body. Only the coach link for member 501 and
        // coach 9 gets {}, and any other path gets 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/api/v1/club/42/member" -> MockResponse().setResponseCode(code).setBody(body)
                "/api/v1/club/42/member/501/coaches/9" -> MockResponse().setBody("{}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.startOn(80)
    }

    /** The clients tab's "add new client" opens the stepper; the home's own intent is used. */
    private fun openFromClientsTab(): AddClientActivity {
        val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
        // Advances the main looper by 100 ms, so the home screen can set up its tabs before the
        // client list fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        (home.presenter.tabsInteractor.clientListNavItem.fragment as CoachHomeClientListFragment).presenter.onFabItemAddClientClicked()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(AddClientActivity::class.java, intent).setup().get()
    }

    private fun fillInAndComplete(add: AddClientActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        add.findViewById<EditText>(R.id.first_name)!!.setText("Ann")
        add.findViewById<EditText>(R.id.last_name)!!.setText("Lee")
        add.findViewById<EditText>(R.id.email)!!.setText("ann@example.org")
        // The stepper's second child is taken as its forward button. The first click moves to step
        // 1 and the second click completes the stepper.
        val next = add.binding.stepper.getChildAt(1) as Button
        next.performClick()
        // The stepper's fragment swap is committed for the next loop; it is run here.
        add.supportFragmentManager.executePendingTransactions()
        assertEquals(1, add.getCurrentStep())
        next.performClick()
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 s. It returns quietly on timeout, so callers assert again
        // afterwards.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aNewClientIsSentToTheClubConnectedToTheCoachAndStored() {
        answer("""{"result":{"member_id":501,"club_id":42,"user_id":80,"firstname":"Ann","lastname":"Lee"}}""", 200)
        val add = openFromClientsTab()

        fillInAndComplete(add)
        idleUntil { add.isFinishing }

        // Drains all recorded requests. takeRequest returns null after 1 s with no request, which
        // ends the sequence.
        val requests = generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.toList()
        val post = requests.single { it.path == "/api/v1/club/42/member" }
        val body = post.body.readUtf8()
        assertTrue(body.contains("\"firstname\":\"Ann\""))
        assertTrue(body, body.contains("\"email\":\"ann@example.org\""))
        assertEquals("PUT", requests.single { it.path == "/api/v1/club/42/member/501/coaches/9" }.method)
        val repository = CoachClientRepository().apply { mapper = CoachClientMapper() }
        // The client is stored asynchronously, so the repository is polled until member 501
        // appears.
        idleUntil { runBlocking { repository.findAllForClub(42) }.any { it.remoteId == 501L } }
        assertEquals(listOf("Ann Lee"), runBlocking { repository.findAllForClub(42) }.filter { it.remoteId == 501L }.map { "${it.firstName} ${it.lastName}" })
        assertTrue(add.isFinishing)
    }

    @Test
    fun aRefusedClientShowsTheSaveErrorAndTheStepperStaysOpen() {
        answer("""{"error":"email taken"}""", 422)
        val add = openFromClientsTab()

        fillInAndComplete(add)
        val error = add.getString(R.string.error_save_failed)
        idleUntil { texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains(error) }

        assertTrue(texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains(error))
        // Only one create request was made; the refusal is not retried.
        assertEquals(1, generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.count { it.path == "/api/v1/club/42/member" })
        assertEquals(false, add.isFinishing)
    }

    /**
     * Collects the text of every TextView under the view, depth first. Buttons are included
     * because they are TextViews, and a null view gives an empty list.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
