package velrato.android.virtuagym

import android.app.Activity
import android.view.View
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.nextStartedUntil
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.virtuagym.client.android.R
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The program run against the stand-in servers (stubs/server): the stand-in listens on the ports that the
 * settings name, Robolectric creates the Application and launches the launcher; the first member of the
 * stand-in's data file logs in on the access screen, and the run prints what the home screen then shows.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramRunTest {

    @Test
    fun theMemberOfTheStandInLogsInAndTheHomeShowsWhatTheServerHolds() {
        val data = JSONObject(File(StandInServer.DATA_FILE).readText())
        val platform = data.getJSONObject("platform")
        val member = platform.getJSONArray("user").getJSONObject(0)
        val id = member.getInt("id")
        val fromServer = listOf(
            platform.getJSONArray("user/$id/profile").getJSONObject(0).getString("user_displayname"),
            platform.getJSONArray("user/$id/club").getJSONObject(0).getString("name"),
            // Today's plan: the member's plan instance starts today.
            platform.getJSONArray("plan/definition/used").getJSONObject(0).getString("name"),
        )
        val server = StandInServer(data).start()
        // The login sync runs on the WorkManager that SyncRun sets up; the stand-in answers it.
        val sync = SyncRun(servers = emptyList())
        try {
            VelratoAppBase.prefs.remove(UserDetails.KEY_USER_ID)
            val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
            access.findViewById<View>(R.id.login_button)!!.performClick()
            access.findViewById<RoundedCornersInputEditText>(R.id.email_input)!!.inputText = member.getString("email")
            access.findViewById<RoundedCornersInputEditText>(R.id.password_input)!!.inputText = member.getString("password")
            access.findViewById<View>(R.id.submit_button)!!.performClick()

            // Once the login sync has finished the onboarding opens; a member who didn't just sign up goes home.
            val onboarding = nextStartedUntil(access)
            assertEquals(server.requests.joinToString("\n"), FitnessOnboardingActivity::class.java.name, onboarding?.component?.className)
            val home = nextStartedUntil(Robolectric.buildActivity(FitnessOnboardingActivity::class.java, onboarding).setup().get())
            assertEquals(HomeActivity::class.java.name, home?.component?.className)
            // The home draws endless animations: its frames are stepped by hand.
            ShadowChoreographer.setPaused(true)
            val screen: Activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
            repeat(20) { Thread.sleep(50); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
            val texts = screenTextsUntil(screen) { shown -> fromServer.all { name -> shown.any { name in it } } }
            println("Home screen (${screen.javaClass.simpleName}): ${texts.joinToString(" | ")}")
            assertTrue("$fromServer not shown; stand-in requests:\n" + server.requests.joinToString("\n"), fromServer.all { name -> texts.any { name in it } })
        } finally {
            closeWindows()
            sync.shutdown()
            server.stop()
        }
    }
}
