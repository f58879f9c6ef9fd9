package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.app.Activity
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceAdapter
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit

/** The club finder from a deep link that names services: its search dialog starts with those services chosen. */
@RunWith(RobolectricTestRunner::class)
class ClubFinderActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun servicesOfTheLinkArePreselectedInTheSearch() {
        server.start(80)
        server.enqueue(MockResponse().setBody("""{"result":[{"service_id":"3","text":"Pool"},{"service_id":"5","text":"Sauna"},{"service_id":"9","text":"Yoga"}]}"""))
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.setBoolean("feature.enable_club_picker", true)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/club/finder/service/3,9"), null)
        val next = shadowOf(caller).nextStartedActivity
        val finder = Robolectric.buildActivity(ClubFinderActivity::class.java, next).setup().get()

        finder.binding.fab.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("/api/v1/club/12/services", server.takeRequest(5, TimeUnit.SECONDS)?.path)
        val dialog = finder.supportFragmentManager.findFragmentByTag("ClubFinderSearchDialog") as ClubFinderSearchDialog
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.service_recyclerview)!!
        repeat(50) { if (list.adapter!!.itemCount == 0) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
        val services = (list.adapter as ClubFinderSearchServiceAdapter).services
        assertEquals(listOf("3", "9"), services.filter { it.selected }.map { it.serviceId })
    }
}
