/*
 * Opens a class's details through ScheduleServer against a mock server on port 80 and checks what
 * the screen shows and does. The class name must appear among the window's texts, and the main
 * button must read the book string. A tap must send a join request and leave the screen with
 * RESULT_OK and a result intent carrying an extra_flow_data bundle.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.testdata.ScheduleServer
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R
import java.util.concurrent.CopyOnWriteArrayList

/** A class tapped in the schedule opens its details, loaded from the server; the main button books it. */
@RunWith(RobolectricTestRunner::class)
class ScheduleEventDetailActivityTest {

    private lateinit var server: MockWebServer
    /**
     * Filled by the dispatcher on the server's thread and read on the test thread, hence a
     * copy-on-write list.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun setUp() {
        server = ScheduleServer.startOnPort80(ScheduleServer.dispatcher { requests.add(it); null })
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aClassTappedInTheScheduleShowsItsDetailsAndTheButtonBooksIt() {
        TrainingData.logIn()
        val detail = ScheduleServer.openClassDetails()
        val texts = TrainingData.texts(detail.window.decorView)
        // The texts are the failure message, so a miss shows what the screen did hold.
        assertTrue(texts.toString(), "Spinning" in texts)
        assertEquals(detail.getString(R.string.book), detail.buttonBinding.actionButton.text.toString())

        detail.buttonBinding.actionButton.performClick()
        TrainingData.settle(40)
        assertNotNull(ScheduleServer.joinRequest(requests))
        // Booked: the screen hands the schedule the changed class.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertNotNull(shadowOf(detail).resultIntent.getBundleExtra("extra_flow_data"))
    }
}
