/*
 * Checks that the member's own registration sends the right connect request. Before each test, a
 * mock server on port 80 records every request and answers user/current, member/connect and
 * anything else, where the last answer carries the "tos-1" ETag. The test fills in the member
 * number, picks a birthday in the date dialog, repeats the password and presses register. It then
 * idles the main looper for a while and reads the JSON body of the recorded member/connect
 * request.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.testdata.ScheduleServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The club member's own registration, opened with the intent that CmaAccessPresenter.onRegisterClicked
 * builds: the member's number and birthday, with the login typed on the access screen, connect the account.
 */
@RunWith(RobolectricTestRunner::class)
class CmaCustomRegistrationActivityTest {

    private lateinit var server: MockWebServer
    /**
     * A thread-safe list, because the dispatcher adds to it on the server's threads while the test
     * thread reads it.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun setUp() {
        server = ScheduleServer.startOnPort80(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return when {
                    request.path!!.contains("user/current") -> MockResponse()
                        .setBody("""{"statusCode":200,"result":[{"id":7,"email":"anna@example.com","club_id":3,"clubs":[{"club_id":3,"name":"Gym"}]}]}""")
                    request.path!!.contains("member/connect") -> MockResponse().setBody("""{"statusCode":200,"result":{}}""")
                    else -> MockResponse().addHeader("ETag", "\"tos-1\"")
                }
            }
        })
        SyncRun.online()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theMembersNumberAndBirthdayConnectTheAccount() {
        // Passes the login and password that the access screen would hand over; the repeated
        // password below must equal "secret1".
        val intent = CmaCustomRegistrationActivity.createIntent(RuntimeEnvironment.getApplication(), "anna@example.com", "secret1")
        val registration = Robolectric.buildActivity(CmaCustomRegistrationActivity::class.java, intent).setup().get()
        with(registration.binding) {
            primaryIdentifierEditText.inputText = "M-1234"
            // Clicking the birthday field opens a DatePickerDialog, which is then read as the
            // latest dialog shown.
            secondaryIdentifierEditText.editText.performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months start at 0, so 4 is May, which gives "1990-05-17".
            picker.datePicker.updateDate(1990, 4, 17)
            picker.binding.okButton.performClick()
            assertEquals("1990-05-17", secondaryIdentifierEditText.inputText)
            repeatPasswordEditText.inputText = "secret1"
            btRegister.performClick()
        }
        // Sleeps 50 ms and then runs the main looper, 40 times, about 2 s in all, so the
        // asynchronous request has time to go out.
        repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

        val connect = requests.firstOrNull { it.path!!.endsWith("/member/connect") }
        // If no connect request was made, the failure message lists every path that was seen.
        assertNotNull(requests.map { it.path }.toString(), connect)
        val body = JSONObject(connect!!.body.readUtf8())
        assertEquals("anna@example.com", body.getString("email"))
        // The identifiers must come in this order: the member number first, then the birthday.
        assertEquals("""[{"type":"member_id","value":"M-1234"},{"type":"birthday","value":"1990-05-17"}]""", body.getJSONArray("identifiers").toString())
        assertEquals("tos-1", body.getString("tos_etag"))
    }
}
