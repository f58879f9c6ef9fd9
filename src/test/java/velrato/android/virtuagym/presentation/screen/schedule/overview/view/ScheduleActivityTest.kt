/*
 * Opens the club schedule through ScheduleServer while a mock server records each request, and
 * checks the rendered rows. The first test reads the list's texts for the class name, for a row
 * ending in " • 60 min" and for a request to the club's events path. The second turns on the
 * day-view flag, builds the schedule from the intent of the screen ScheduleServer opened,
 * recreates it, and expects the class again in the day pager.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.testdata.ScheduleServer
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R
import java.util.concurrent.CopyOnWriteArrayList

/** The club's class schedule as Navigator.openSchedule opens it: the classes of this week that the server sends,
 * each row with its start time and minutes. */
@RunWith(RobolectricTestRunner::class)
class ScheduleActivityTest {

    private lateinit var server: MockWebServer
    private val requests = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun setUp() {
        server = ScheduleServer.startOnPort80(ScheduleServer.dispatcher { requests.add(it); null })
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun openScheduleListsTheClassesOfTheWeek() {
        TrainingData.logIn()
        val schedule = ScheduleServer.openSchedule()
        val texts = TrainingData.texts(schedule.findViewById<RecyclerView>(R.id.list)!!)
        assertTrue(texts.toString(), "Spinning" in texts)
        assertTrue(texts.toString(), texts.any { it.endsWith(" • 60 min") })
        // startsWith accepts any query string that follows the events path.
        assertTrue(requests.any { it.path!!.startsWith("/api/v1/club/${ScheduleServer.CLUB_ID}/events") })
    }

    @Test
    fun dayPageListsTheClassAgainAfterTheScreenIsRecreated() {
        TrainingData.logIn()
        // Set after login and before the activity below is built.
        VelratoAppBase.prefs.putBoolean("feature.enable_schedule_day_view", true)
        val schedule = Robolectric.buildActivity(ScheduleActivity::class.java, ScheduleServer.openSchedule().intent).setup()
        TrainingData.settle(40)
        // recreate() tears the activity down and builds it again through the same controller; the
        // second settle lets the day page load once more.
        schedule.recreate()
        TrainingData.settle(40)
        val texts = TrainingData.texts(schedule.get().findViewById<View>(R.id.day_pager)!!)
        assertTrue(texts.toString(), "Spinning" in texts)
    }
}
