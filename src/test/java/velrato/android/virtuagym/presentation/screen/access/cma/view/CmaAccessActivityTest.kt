package velrato.android.virtuagym.presentation.screen.access.cma.view

import android.widget.EditText
import okhttp3.Credentials
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/** Job 12: the club member's login, as Navigator.openAccessScreen opens it for a member who is logged out. */
@RunWith(RobolectricTestRunner::class)
class CmaAccessActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(80)
        SyncRun.online()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun anEmptyPasswordIsShownAsAnErrorAndAFilledFormLogsInWithBasicAuth() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val access = Robolectric.buildActivity(AccessActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        access.accessPresenter.navigator.openAccessScreen(null, false)
        val next = shadowOf(access).nextStartedActivity
        assertEquals(CmaAccessActivity::class.java.name, next.component?.className)
        val cma = Robolectric.buildActivity(CmaAccessActivity::class.java, next).setup().get()

        cma.findViewById<EditText>(R.id.email)!!.setText(" anna@example.com ")
        cma.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        assertEquals(cma.getString(R.string.cma_access_password_error), cma.findViewById<EditText>(R.id.password)!!.error?.toString())
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))

        server.enqueue(MockResponse().setResponseCode(401))
        cma.findViewById<EditText>(R.id.password)!!.setText("secret1")
        cma.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        val login = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals(Credentials.basic("anna@example.com", "secret1"), login.getHeader("Authorization"))
    }
}
