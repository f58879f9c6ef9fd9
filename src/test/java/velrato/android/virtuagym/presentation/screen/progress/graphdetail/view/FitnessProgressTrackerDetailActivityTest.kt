/*
 * Checks that the weight detail screen lists stored values and that its fab opens logging for the
 * same metric. The @Before step stores user 7's weight definition and two weights, 82 and 80.5.
 * The test opens the detail through the Navigator on a plain host and polls until the list holds
 * the graph row plus those two. It then clicks the fab and checks the next intent. waitFor idles
 * the main looper between checks so that posted work can run.
 */
package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import android.app.Activity
import android.os.Looper
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity
import velrato.virtuagym.client.android.R

/** The metric detail lists the stored values under its graph; the fab logs a new one. */
@RunWith(RobolectricTestRunner::class)
class FitnessProgressTrackerDetailActivityTest {

    /**
     * Runs before each test, so the detail finds its data on first load.
     */
    @Before
    fun storeWeights() = runBlocking {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        BodyMetricDefinitionDataMapper().insertDefinitions(listOf(BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg"))))
        // One day in milliseconds, 86,400,000. The L keeps the arithmetic in Long.
        val day = 24 * 3600 * 1000L
        // Two values give the list two rows: 82 kg three days ago and 80.5 kg yesterday.
        BodyMetricDataMapper().insertAll(listOf(
            BodyMetric(7, "weight", 82f, Timestamp.fromMillis(System.currentTimeMillis() - 3 * day), "kg", false),
            BodyMetric(7, "weight", 80.5f, Timestamp.fromMillis(System.currentTimeMillis() - day), "kg", false)
        ))
        // Makes runBlocking yield Unit, so the function compiles to the void method that JUnit
        // requires of @Before.
        Unit
    }

    @Test
    fun theDetailListsTheValuesAndItsFabOpensLogging() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the detail for the "weight" type stored above. Its second argument is null here.
        Navigator().apply { activity = host }.openProgressTrackerDetail("weight", null)
        val detail = Robolectric.buildActivity(FitnessProgressTrackerDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        // The graph row, then one row per stored value.
        waitFor { detail.binding.list.adapter?.itemCount == 3 }
        // The toolbar title is the definition's name, not its type key.
        assertEquals("Weight", detail.binding.toolbar.title)

        detail.binding.fabContainer.requireViewById<View>(R.id.fab).performClick()
        // The fab's intent is read from the detail's shadow right after the click, with no looper
        // idling in between.
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(FitnessProgressLoggingActivity::class.java.name, next.component?.className)
        // The logging screen gets the metric type under "extra_metric_type".
        assertEquals("weight", next.getStringExtra("extra_metric_type"))
    }

    /**
     * Checks the condition first. While it fails, it asserts that 5 seconds have not passed,
     * sleeps 20 ms, and runs pending main-looper work.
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
