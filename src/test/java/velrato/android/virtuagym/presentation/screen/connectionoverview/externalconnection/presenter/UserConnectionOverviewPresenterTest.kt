/*
 * Runs the external connections screen against a MockWebServer. The server answers the connection
 * list with one inactive Fitbit account and answers every other call with an empty result. The
 * test waits for Fitbit's connect button, taps it, and checks that a view intent opens the
 * autologin URL carrying the activation address. An activity with an http view filter is
 * registered so that intent resolves. The rows arrive asynchronously, so the test polls the list
 * while idling the main looper, and the server is shut down after each test.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.virtuagym.client.android.R

/** The partner accounts come from the server; connecting Fitbit opens its activation page through the autologin URL. */
@RunWith(RobolectricTestRunner::class)
class UserConnectionOverviewPresenterTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun anInactiveFitbitConnectionOpensItsActivationPage() {
        // The dispatcher answers by path, not by arrival order, so any number of other requests
        // get an empty result list.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.endsWith("/user/current/connection"))
                    """{"result":[{"app":"fitbit","active":false,"activation_redirect_uri":"https://fitbit.example/activate"}]}"""
                else """{"result":[]}"""
            )
        }
        server.start(80)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // As the club sync stores it: some club has the activity calendar.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("ACTIVITY_CALENDAR"))
        val app = RuntimeEnvironment.getApplication()
        // Registers an activity under an invented package. Its ACTION_VIEW filter accepts http
        // data in the default category, so an intent for an http page has a component to resolve
        // to.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("test.browser", "test.browser.Browser"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("test.browser", "test.browser.Browser"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT) })

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openExternalConnections()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val list = overview.requireViewById<RecyclerView>(R.id.connections_recycler_view)
        // Returns the Fitbit row's connect button only while it is visible, otherwise null. It is
        // evaluated afresh on each call because the rows change as the server's data arrives.
        fun fitbitConnect() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.connections_item_title)?.text == "Fitbit" }
            ?.findViewById<Button>(R.id.connect_button)?.takeIf { it.visibility == View.VISIBLE }
        // Polls up to 100 times, 50 ms apart, about 5 s at most. Each pass idles the main looper
        // so work posted back from background threads is delivered; once the button is found, the
        // remaining passes do nothing.
        repeat(100) { if (fitbitConnect() == null) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
        // Both paths are cut to the part after the last "/user", so
        // "/api/v0/user/current/connection" becomes "/current/connection" and any prefix is
        // ignored. takeRequest returns the first request received, so the connection list must be
        // the first call.
        assertEquals("/api/v0/user/current/connection".substringAfterLast("/user"), server.takeRequest().path!!.substringAfterLast("/user"))

        // The !! fails the test if polling never found a visible button.
        fitbitConnect()!!.performClick()
        // The browser intent is read from the application's shadow.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        println("Activation page: ${page.data}")
        assertTrue(page.dataString!!.startsWith("http://localhost/connect?"))
        // The redirect query parameter carries the server's activation_redirect_uri, which Uri
        // returns decoded.
        assertEquals("https://fitbit.example/activate", Uri.parse(page.dataString).getQueryParameter("redirect"))
    }
}
