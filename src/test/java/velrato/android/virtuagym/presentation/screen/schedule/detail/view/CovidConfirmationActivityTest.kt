/*
 * Drives the booking of a class that asks for a COVID confirmation under Robolectric, with a mock
 * server recording every request. The detail screen's book button must start
 * CovidConfirmationActivity for a result and send no join yet. The confirm button stays disabled
 * until the confirmation container is tapped. Its RESULT_OK is then handed back to the detail
 * screen, and only after that must a join request appear among the recorded ones.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.view.View
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.testdata.ScheduleServer
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R
import java.util.concurrent.CopyOnWriteArrayList

/** A class that asks for a COVID confirmation: its book button opens the confirmation, and the class is booked once the member confirms. */
@RunWith(RobolectricTestRunner::class)
class CovidConfirmationActivityTest {

    private lateinit var server: MockWebServer
    /**
     * A copy-on-write list, because the server's dispatcher adds to it on its own thread while the
     * test reads it on the main thread.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun setUp() {
        // covid = true makes the served class ask for the confirmation; the lambda records each
        // request before returning null.
        server = ScheduleServer.startOnPort80(ScheduleServer.dispatcher(covid = true) { requests.add(it); null })
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theClassIsBookedOnlyAfterTheConfirmation() {
        TrainingData.logIn()
        val detail = ScheduleServer.openClassDetails()
        detail.buttonBinding.actionButton.performClick()
        TrainingData.settle()
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(CovidConfirmationActivity::class.java.name, started.intent.component?.className)
        assertNull(ScheduleServer.joinRequest(requests))

        val confirmation = Robolectric.buildActivity(CovidConfirmationActivity::class.java, started.intent).setup().get()
        val confirm = confirmation.findViewById<View>(R.id.action_button)!!
        assertFalse(confirm.isEnabled)
        confirmation.findViewById<View>(R.id.confirmation_container)!!.performClick()
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).resultCode)

        // Robolectric does not pass a result between the two activities by itself, so the
        // confirmation's result code and intent are fed back to the detail screen by hand.
        shadowOf(detail).receiveResult(started.intent, shadowOf(confirmation).resultCode, shadowOf(confirmation).resultIntent)
        TrainingData.settle(40)
        assertNotNull(ScheduleServer.joinRequest(requests))
    }
}
