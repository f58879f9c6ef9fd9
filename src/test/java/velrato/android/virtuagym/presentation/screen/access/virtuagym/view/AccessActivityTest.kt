package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.os.Looper
import android.view.View
import okhttp3.Credentials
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
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.ACTIVITY
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/** Job 11: the email login on the access screen asks the platform for the user and keeps the session of a club member. */
@RunWith(RobolectricTestRunner::class)
class AccessActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(80)
        SyncRun.online()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun emailLoginSendsBasicAuthAndKeepsTheSessionOfAClubMember() {
        val user = """{"statusCode":200,"result":[{"id":7,"email":"anna@example.com","club_id":3,"clubs":[{"club_id":3,"name":"Gym"}]}]}"""
        repeat(2) { server.enqueue(MockResponse().setBody(user)) } // user/current, then the platform language put
        CommonSyncTimestampTracker.setTimestamp(ACTIVITY, Timestamp.fromSeconds(1_700_000_000))
        val activity = Robolectric.buildActivity(AccessActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_button)!!.performClick()
        activity.findViewById<RoundedCornersInputEditText>(R.id.email_input)!!.inputText = "anna@example.com"
        activity.findViewById<RoundedCornersInputEditText>(R.id.password_input)!!.inputText = "secret1"
        activity.findViewById<View>(R.id.submit_button)!!.performClick()

        val login = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(login.path!!, login.path!!.contains("user/current"))
        assertEquals(Credentials.basic("anna@example.com", "secret1"), login.getHeader("Authorization"))
        assertEquals("PUT", server.takeRequest(10, TimeUnit.SECONDS)!!.method)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        // A user without clubs would have the session cleared again (the cleaner resets the sync timestamps).
        assertEquals("anna@example.com", VelratoAppBase.prefs.getString(UserDetails.KEY_EMAIL))
        assertEquals(1_700_000_000L, CommonSyncTimestampTracker.getTimestamp(ACTIVITY).getSeconds())
    }
}
