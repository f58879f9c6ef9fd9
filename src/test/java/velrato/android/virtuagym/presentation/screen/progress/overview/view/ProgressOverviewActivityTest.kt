/*
 * Checks that the progress overview's card shows the weight metric with its latest stored value
 * and opens logging when tapped. The @Before step stores user 7's weight definition and two
 * weights, 82 from three days ago and 80.5 from yesterday. The overview is built from the intent
 * the Navigator starts on a plain host. waitFor polls with main-looper idling until the card's
 * texts, collected by texts, show the name and the newer value. A click on the card must then
 * start the logging screen for "weight".
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity
import velrato.virtuagym.client.android.R

/** The progress overview, opened through the Navigator, shows the stored metric on its card. */
@RunWith(RobolectricTestRunner::class)
class ProgressOverviewActivityTest {

    /**
     * Runs before each test, so the card finds data on first load.
     */
    @Before
    fun storeWeights() = runBlocking {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        BodyMetricDefinitionDataMapper().insertDefinitions(listOf(BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg"))))
        // One day in milliseconds, 86,400,000, kept in Long.
        val day = 24 * 3600 * 1000L
        // 80.5 is the newer of the two values, so it is the one the card is waited for.
        BodyMetricDataMapper().insertAll(listOf(
            BodyMetric(7, "weight", 82f, Timestamp.fromMillis(System.currentTimeMillis() - 3 * day), "kg", false),
            BodyMetric(7, "weight", 80.5f, Timestamp.fromMillis(System.currentTimeMillis() - day), "kg", false)
        ))
        // Makes the expression body yield Unit, so JUnit sees a void @Before method.
        Unit
    }

    @Test
    fun theOverviewShowsTheLatestWeightAndACardTapOpensLogging() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the overview with a null argument.
        Navigator().apply { activity = host }.openProgressOverview(null)
        val intent = shadowOf(host).nextStartedActivity
        val overview = Robolectric.buildActivity(ProgressOverviewActivity::class.java, intent).setup().get()

        val card = overview.requireViewById<ProgressCard>(R.id.progress_card)
        // "Weight" must be a whole text of its own, while "80.5" may sit inside a longer text,
        // such as one with a unit. The test never checks that 82 is absent.
        waitFor { texts(card).contains("Weight") && texts(card).any { it.contains("80.5") } }

        // Taps the card itself, not a child view.
        card.performClick()
        val next = shadowOf(overview).nextStartedActivity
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

    /**
     * Collects texts depth-first in child order. A TextView gives its one text, a ViewGroup gives
     * its children's texts, and any other view gives none.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
