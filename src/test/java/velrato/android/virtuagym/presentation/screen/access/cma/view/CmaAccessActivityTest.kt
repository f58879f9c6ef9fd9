/*
 * Drives the club member's login screen under Robolectric against local servers. cmaAccessScreen
 * walks from StartActivity through AccessActivity's navigator to a CmaAccessActivity that has been
 * set up, and each test types into its fields and taps login. One test lets a SyncRun answer the
 * login and follows the started intents to the onboarding and on to the home. The other checks the
 * error shown for an empty password, then a 401 from a MockWebServer on port 80 and its effect on
 * the user's sync timestamp. The server and run fields hold whatever a test started, so tearDown
 * can stop them after each test, pass or fail.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.view

import android.widget.EditText
import android.widget.TextView
import okhttp3.Credentials
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.USER
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.views
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/** The club member's login, as Navigator.openAccessScreen opens it for a member who is logged out. */
@RunWith(RobolectricTestRunner::class)
class CmaAccessActivityTest {

    /**
     * Only the wrong-password test sets this; it stays null otherwise, and tearDown's ?. then
     * skips it.
     */
    private var server: MockWebServer? = null
    /**
     * Only the granted-login test sets this; it is shut down in tearDown like the server.
     */
    private var run: SyncRun? = null

    @After
    fun tearDown() {
        // Windows are closed first: closeWindows idles the main looper past a frame, so a pending
        // Compose post runs now instead of being dropped for the next test.
        closeWindows()
        server?.shutdown()
        run?.shutdown()
    }

    /**
     * Each step reads the intent that the previous activity started through its shadow. The assert
     * fails the test early if openAccessScreen(null, false) leads anywhere but CmaAccessActivity,
     * and the activity returned has been created, started and resumed.
     */
    private fun cmaAccessScreen(): CmaAccessActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        access.accessPresenter.navigator.openAccessScreen(null, false)
        val next = shadowOf(access).nextStartedActivity
        assertEquals(CmaAccessActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(CmaAccessActivity::class.java, next).setup().get()
    }

    @Test
    fun aGrantedLoginOpensTheMemberHome() {
        val cma = cmaAccessScreen()
        // The body that the SyncRun serves under the "user/current?" key: one user, id 7, whose
        // club_id 3 also appears in its clubs list.
        val user = """{"statusCode":200,"result":[{"id":7,"email":"anna@example.com","club_id":3,"clubs":[{"club_id":3,"name":"Gym"}]}]}"""
        run = SyncRun(mapOf("user/current?" to user), micro = true)
        VelratoAppBase.prefs.remove(UserDetails.KEY_USER_ID) // still logged out: the login stores the user
        cma.findViewById<EditText>(R.id.email)!!.setText(" anna@example.com ")
        cma.findViewById<EditText>(R.id.password)!!.setText("secret1")
        cma.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        // takeRequest waits up to 10 s and returns null on timeout, so a login that never arrives
        // fails here with a NullPointerException from !! rather than an assertion message.
        assertEquals(Credentials.basic("anna@example.com", "secret1"), run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))

        // Once the login sync has finished, the onboarding opens; a member who did not just sign up goes on to the home.
        val onboarding = nextStartedUntil(cma)
        // run.requests is the failure message, so a wrong or missing next screen shows what the
        // servers actually received.
        assertEquals(run!!.requests.toString(), FitnessOnboardingActivity::class.java.name, onboarding?.component?.className)
        val intake = Robolectric.buildActivity(FitnessOnboardingActivity::class.java, onboarding).setup().get()
        // The onboarding's setup starts the home at once for this member, so its next started
        // intent is read without idling the looper.
        assertEquals(HomeActivity::class.java.name, shadowOf(intake).nextStartedActivity?.component?.className)
    }

    @Test
    fun anEmptyOrWrongPasswordIsShownAndTheSessionCleared() {
        val cma = cmaAccessScreen()
        // Every request gets 401, whatever its path; port 80 is the monolith port, as serverOn's
        // doc gives it.
        server = serverOn(80) { MockResponse().setResponseCode(401) }
        cma.findViewById<EditText>(R.id.email)!!.setText(" anna@example.com ")
        // No password has been typed yet, so this tap exercises the local check.
        cma.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        // The error is already on the password field when performClick returns, with no looper
        // idling, so it is set synchronously by the click.
        assertEquals(cma.getString(R.string.cma_access_password_error), cma.findViewById<EditText>(R.id.password)!!.error?.toString())
        // Waiting 1 s for a request that must not come shows that the empty password was rejected
        // before any network call.
        assertNull(server!!.takeRequest(1, TimeUnit.SECONDS))

        // A nonzero value (1_700_000_000 s) is set before the second try, so reading 0 afterwards
        // proves the 401 handling reset it, not that it was never set.
        CommonSyncTimestampTracker.setTimestamp(USER, Timestamp.fromSeconds(1_700_000_000))
        cma.findViewById<EditText>(R.id.password)!!.setText("wrong")
        cma.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        // The header carries the trimmed email with the new password "wrong".
        assertEquals(Credentials.basic("anna@example.com", "wrong"), server!!.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Authorization"))

        // The platform's 401 is shown as a wrong login, and the cleaner has reset the user's sync timestamp.
        val message = cma.getString(R.string.trial_login_unauthorized_message)
        // Polls for up to 20 s, idling the main looper every 50 ms, until the dialog shows the
        // message and the timestamp reads 0. The two can land in either order, so the loop waits
        // for both, and the asserts below then say which one is missing.
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until && !(dialogTexts().contains(message) && CommonSyncTimestampTracker.getTimestamp(USER).getSeconds() == 0L)) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(dialogTexts().toString(), message in dialogTexts())
        assertEquals(0L, CommonSyncTimestampTracker.getTimestamp(USER).getSeconds())
    }

    /**
     * The texts of every TextView in the latest dialog's window; the list is empty when no dialog
     * was shown or the latest one is no longer showing.
     */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { views(it) }.orEmpty()
            .filterIsInstance<TextView>().map { it.text.toString() }
}
