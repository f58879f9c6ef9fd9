/*
 * Opens the body scan measurement screen through Navigator with a weight of 80 kg and a fat
 * percentage of 0, both dated now. It checks the weight and device name shown, then saves.
 * Afterwards it reads the stored metrics back through BodyMetricRepository. waitFor idles the main
 * looper in 20 ms steps until a condition holds, failing after five seconds, since showing and
 * saving finish only after queued work runs.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.FitnessBodyMetricCompositionActivity
import velrato.virtuagym.client.android.R

/** A scale's measurement shows its weight and scale; saving stores it and opens the body composition. */
@RunWith(RobolectricTestRunner::class)
class BodyScanMeasurementActivityTest {

    @Test
    fun aScaleMeasurementIsShownThenStoredAndTheBodyCompositionOpens() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val now = Timestamp.now()
        // Both metrics share one timestamp, which is also the key the repository is queried with
        // below.
        val measured = listOf(BodyMetric(null, "weight", 80f, now, "kg", true), BodyMetric(null, "fat_percentage", 0f, now, "%", true))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openBodyScanMeasurement(measured, ExternalOrigin.NEO_HEALTH_ONYX_SE)
        val screen = Robolectric.buildActivity(BodyScanMeasurementActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        val device = screen.requireViewById<View>(R.id.body_scan_device_container)
        // The device container turning visible marks the measurement as shown.
        waitFor { device.visibility == View.VISIBLE }
        // The value 80f is shown with one decimal and its unit, as 80.0 kg.
        assertEquals("80.0 kg", screen.requireViewById<TextView>(R.id.body_scan_weight_view).text.toString())
        assertEquals("Neo Health Onyx SE", screen.requireViewById<TextView>(R.id.body_scan_device_name_view).text.toString())

        screen.requireViewById<View>(R.id.body_scan_save_button).performClick()
        // The screen finishing marks the save as done; only then are the started activity and the
        // stored rows checked.
        waitFor { screen.isFinishing }
        assertEquals(FitnessBodyMetricCompositionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // The reading of 0 is left out.
        val repository = BodyMetricRepository().apply { bodyMetricMapper = BodyMetricMapper() }
        runBlocking {
            // User 7 and the shared timestamp find the stored weight; the 0.001 tolerance covers
            // float rounding.
            assertEquals(80f, repository.getBodyMetric(7, now, "weight")!!.value, 0.001f)
            assertEquals(null, repository.getBodyMetric(7, now, "fat_percentage"))
        }
    }

    /**
     * Each round checks the deadline first, so a condition that never holds fails with "timed out"
     * after about five seconds instead of hanging.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
