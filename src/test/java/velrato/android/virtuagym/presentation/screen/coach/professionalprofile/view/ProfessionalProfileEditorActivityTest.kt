/*
 * Runs the professional profile editor against a local server. A coach profile is handed to the
 * navigator of a StartActivity, the editor is built from the intent that was recorded, the role is
 * changed and the finish menu action saves it. The test checks that the fields start filled from
 * the profile, that a PUT to the coach profile path carries the new role, and that the editor then
 * finishes. The active network is given the internet capability so the save goes ahead as online.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.StartActivity
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfessionalProfileEditorActivityTest {

    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun theCoachEditsTheirProfileAndTheChangeGoesToTheServer() {
        // Only one response is queued; a second request would find the queue empty.
        server.enqueue(MockResponse().setBody("{}"))
        server.start(80)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        // First name and role are the fields asserted once the editor opens.
        val coach = CoachProfile(7, 5, "Cora", "Stone", "Yoga teacher", null, Gender.FEMALE, "Ten years of yoga", null, null,
            null, null, null, false, emptyList(), emptyList())
        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val connectivity = caller.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives the active network the internet capability on the shadow, the state the editor
        // reads as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        caller.navigator.openProfessionalProfileEditor(coach)
        // Built from the intent the navigator recorded, so the profile reaches the editor as it
        // would in the app.
        val editor = Robolectric.buildActivity(ProfessionalProfileEditorActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        assertEquals("Cora", editor.binding.firstNameEditText.text.toString())
        assertEquals("Yoga teacher", editor.binding.roleEditText.text.toString())

        editor.binding.roleEditText.setText("Pilates teacher")
        // Triggers the finish_profile menu item as a tap would.
        editor.binding.toolbar.menu.performIdentifierAction(R.id.finish_profile, 0)
        // Returns null after 10 seconds with no request, and the !! fails the test here.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("PUT", request.method)
        assertEquals("/api/v1/user/7/coachprofile", request.path)
        // The body is read as UTF-8 and only checked for the new role.
        assertTrue(request.body.readUtf8().contains("Pilates teacher"))
        val deadline = System.currentTimeMillis() + 5000
        // The server's answer is handled off the main thread; the loop keeps draining the main
        // looper until the editor finishes or 5 seconds pass.
        while (!editor.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(editor.isFinishing)
    }
}
