package velrato.android.virtuagym.testdata

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.virtuagym.client.android.R

/** The club API's schedule answers (one class today at 18:00, bookable, in the member's club), and the schedule screen opened on them. */
object ScheduleServer {

    const val CLUB_ID = 12L
    const val ACTIVITY_ID = 55L
    const val EVENT_ID = "ev-1"

    private fun eventJson(covid: Boolean): String {
        val start = Timestamp.now().withTime(18, 0, 0).getMillis() / 1000
        return """{"event_id":"$EVENT_ID","activity_id":$ACTIVITY_ID,"schedule_id":1,"event_start":$start,""" +
            """"event_end":${start + 3600},"attendees":3,"max_attendees":10,"joined":0,"joinable":1,""" +
            """"bookable_from_timestamp":${start - 86400 * 7},"location":"Studio 1","enough_credits":true,""" +
            """"can_join_waiting_list":true,""" +
            """"covid19_booking_warning_enabled":$covid}"""
    }

    /** A server on port 80, where the app's cloud_url points; other test runs on this machine may hold the port a while. */
    fun startOnPort80(dispatcher: Dispatcher): MockWebServer = MockWebServer().also { it.dispatcher = dispatcher; it.startOn(80) }

    /** Answers the schedule, the class, its booking and the booked classes' sync; [onRequest] sees each request first and may answer it. */
    fun dispatcher(covid: Boolean = false, onRequest: (RecordedRequest) -> MockResponse? = { null }) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            onRequest(request)?.let { return it }
            val path = request.path.orEmpty()
            return when {
                path.contains("/club/$CLUB_ID/events") -> MockResponse().setBody("""{"result":[${eventJson(covid)}]}""")
                path.contains("/event/$EVENT_ID") && request.method == "GET" -> MockResponse().setBody("""{"result":${eventJson(covid)}}""")
                path.endsWith("/event/$EVENT_ID/join") && request.method == "PUT" -> MockResponse().setBody("{}")
                path.startsWith("/api/v1/user/current/event") -> MockResponse().setBody("""{"result":[]}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    /** Opens the member's club's schedule as Navigator.openSchedule does, on a device that is online. */
    fun openSchedule(): ScheduleActivity {
        VelratoAppBase.prefs.putLong(CLUB_ID, UserDetails.KEY_ACTIVE_CLUB)
        SyncRun.online()
        TrainingData.storeDefinition(ACTIVITY_ID, "Spinning", type = 0)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator().apply { activity = host }.openSchedule(CLUB_ID, null, Timestamp.now())
        val schedule = Robolectric.buildActivity(ScheduleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TrainingData.settle(40)
        return schedule
    }

    /** Taps the class in the schedule and gives the intent that the tap starts. */
    fun tapTheClass(schedule: ScheduleActivity): Intent {
        val list = schedule.findViewById<RecyclerView>(R.id.list)!!
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<ScheduleEventItemViewHolder>().single()
        row.binding.root.performClick()
        return shadowOf(schedule).nextStartedActivity
    }

    /** Opens the schedule, taps the class and opens the class's details as the tap does. */
    fun openClassDetails(): ScheduleEventDetailActivity {
        val intent = tapTheClass(openSchedule())
        check(intent.component?.className == ScheduleEventDetailActivity::class.java.name) { "the tap opened $intent" }
        val detail = Robolectric.buildActivity(ScheduleEventDetailActivity::class.java, intent).setup().get()
        TrainingData.settle(40)
        return detail
    }

    /** The booking request (PUT .../event/<id>/join) among [requests], if the app sent it. */
    fun joinRequest(requests: List<RecordedRequest>) = requests.firstOrNull {
        it.method == "PUT" && it.path!!.endsWith("/club/$CLUB_ID/event/$EVENT_ID/join")
    }
}
