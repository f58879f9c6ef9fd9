package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.view.View
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/** The email login on the access screen, as the launcher opens it for a user who is logged out. */
@RunWith(RobolectricTestRunner::class)
class AccessActivityTest {

    private var run: SyncRun? = null

    @After
    fun tearDown() {
        closeWindows()
        run?.shutdown()
    }

    @Test
    fun emailLoginKeepsTheSessionOfAClubMemberAndOpensTheOnboarding() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val activity = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // The platform answers the login (user/current, then the language put) and the login sync.
        val user = """{"statusCode":200,"result":[{"id":7,"email":"anna@example.com","club_id":3,"clubs":[{"club_id":3,"name":"Gym"}]}]}"""
        run = SyncRun(mapOf("user/current?" to user), micro = true)
        VelratoAppBase.prefs.remove(UserDetails.KEY_USER_ID) // still logged out: the login stores the user
        activity.findViewById<View>(R.id.login_button)!!.performClick()
        activity.findViewById<RoundedCornersInputEditText>(R.id.email_input)!!.inputText = "anna@example.com"
        activity.findViewById<RoundedCornersInputEditText>(R.id.password_input)!!.inputText = "secret1"
        activity.findViewById<View>(R.id.submit_button)!!.performClick()

        val login = run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(login.path!!, login.path!!.contains("user/current"))
        assertEquals(Credentials.basic("anna@example.com", "secret1"), login.getHeader("Authorization"))
        assertEquals("PUT", run!!.servers[0].takeRequest(10, TimeUnit.SECONDS)!!.method)

        // Once the login sync has finished, the onboarding opens (a user without clubs would be asked to
        // request access instead, the session cleared again).
        val next = nextStartedUntil(activity)
        assertEquals(run!!.requests.toString(), FitnessOnboardingActivity::class.java.name, next?.component?.className)
        assertEquals("anna@example.com", VelratoAppBase.prefs.getString(UserDetails.KEY_EMAIL))
    }
}
