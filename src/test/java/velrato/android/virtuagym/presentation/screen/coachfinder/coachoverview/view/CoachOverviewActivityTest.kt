/*
 * Follows the coach finder deep link to CoachOverviewActivity against a local server that answers
 * by exact path, and checks that the list shows the member's one coach with name and job title.
 * The user, club and member ids are seeded, the active network gets the internet capability, and
 * the deep link handler from the caller's activity component records the overview's intent. The
 * list is polled until it has rows.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessActivityComponent
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class CoachOverviewActivityTest {

    /**
     * Shut down after the test by stopServer.
     */
    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun theCoachFinderLinkListsTheMembersCoachesFromTheServer() {
        server.dispatcher = object : Dispatcher() {
            // The coaches call for club 42 and member 9 returns coach id 5; that coach's profile
            // is served for user 7 with check_level written as true or as 1; any other path gets
            // 404 with the path as its body.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/api/v1/club/42/member/9/coaches" -> MockResponse().setBody("""{"result":[5]}""")
                "/api/v1/user/7/coachprofile/5?check_level=true", "/api/v1/user/7/coachprofile/5?check_level=1" ->
                    MockResponse().setBody("""{"result":{"user_id":50,"member_id":5,"first_name":"Cora","last_name":"Stone","job_title":"Yoga teacher"}}""")
                else -> MockResponse().setResponseCode(404).setBody(request.path ?: "")
            }
        }
        server.start(80)
        // These ids must match the paths the dispatcher answers.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.setLong(9L, UserDetails.KEY_MEMBER_ID)
        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val connectivity = caller.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })

        (Injector.getActivityComponent(caller) as DaggerFitnessActivityComponent.FitnessActivityComponentImpl)
            .createDeeplinkHandler().handleDeepLink(Uri.parse("virtuagym://app/fitness/coachfinder"), null)
        // The deep link handler only records the start on the caller; the overview is built from
        // that intent.
        val intent = shadowOf(caller).nextStartedActivity
        val overview = Robolectric.buildActivity(CoachOverviewActivity::class.java, intent).setup().get()
        val list = overview.binding.coachList
        val deadline = System.currentTimeMillis() + 10000
        // Up to 10 seconds: sleeps, drains the main looper and lays the list out by hand, since
        // its rows only appear on layout.
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        }

        // One coach id yields one row.
        assertEquals(1, list.adapter!!.itemCount)
        // The row's full name is the profile's first and last name joined by a space.
        assertEquals("Cora Stone", list.getChildAt(0).findViewById<TextView>(R.id.full_name)!!.text.toString())
        assertEquals("Yoga teacher", list.getChildAt(0).findViewById<TextView>(R.id.job_title)!!.text.toString())
    }
}
