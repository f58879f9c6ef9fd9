/*
 * Drives the logging screen for weight from the Navigator's intent to the stored value. The test
 * inserts only the weight definition for user 7, then types 79.5 and taps the action button. It
 * waits for the screen to finish, then checks RESULT_OK and reads today's weight back through the
 * screen's own presenter, interactor and repository. waitFor polls with main-looper idling so that
 * the screen's posted work can run.
 */
package velrato.android.virtuagym.presentation.screen.progress.log

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R

/** Logging a body metric stores it for today, where the repository reads it back. */
@RunWith(RobolectricTestRunner::class)
class FitnessProgressLoggingActivityTest {

    @Test
    fun savingAWeightStoresItForTodayAndReturnsOk() {
        // The stored value is read back for user id 7, so the logging must run as that user.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        runBlocking {
            // Only the definition is inserted, so any weight read back later must come from this
            // screen.
            BodyMetricDefinitionDataMapper().insertDefinitions(listOf(BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg"))))
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openProgressLogging("weight", null)
        val logging = Robolectric.buildActivity(FitnessProgressLoggingActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        val input = logging.requireViewById<EditText>(R.id.input)
        // The input is typed into only once it is shown.
        waitFor { input.isShown }
        input.setText("79.5")
        logging.requireViewById<android.view.View>(R.id.action_button).performClick()
        // Waits until the screen closes itself after saving.
        waitFor { logging.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(logging).resultCode)
        // Reads back through the same repository instance the screen used, for user 7, today and
        // "weight".
        val stored = runBlocking { logging.presenter.interactor.bodyMetricRepository.getBodyMetric(7, Timestamp.today(), "weight") }
        // Compares floats within 0.001.
        assertEquals(79.5f, stored!!.value, 0.001f)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
