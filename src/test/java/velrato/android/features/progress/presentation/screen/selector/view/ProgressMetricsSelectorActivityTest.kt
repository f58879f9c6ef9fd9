/*
 * Robolectric flow test from the progress overview to the metrics selector. It seeds a user id,
 * the member's chosen metric set and two stored definitions. It then starts the overview, clicks
 * its add-metric menu item and captures the intent that started. That intent launches the
 * selector, which is polled until its items arrive. The selector must list the chosen metric
 * before the other one, each with its selected flag.
 */
package velrato.android.features.progress.presentation.screen.selector.view

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.virtuagym.client.android.R

/** "Manage metrics" on the progress overview opens the selector, which lists the chosen metrics first. */
@RunWith(RobolectricTestRunner::class)
class ProgressMetricsSelectorActivityTest {

    @Test
    fun theOverviewMenuOpensTheSelectorWithTheChosenMetricFirst() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Only waist is chosen although weight is inserted first, so the expected order shows
        // chosen metrics are put ahead of insertion order.
        VelratoAppBase.prefs.memberBodyMetricsProgress = mutableSetOf("waist")
        // runBlocking waits until both definitions are written, before any activity starts.
        runBlocking {
            BodyMetricDefinitionDataMapper().insertDefinitions(listOf(
                BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg")),
                BodyMetricDefinition("waist", "Waist", BodyMetricDefinition.Unit("cm"))
            ))
        }
        val overview = Robolectric.buildActivity(ProgressOverviewActivity::class.java).setup().get()
        shadowOf(overview).clickMenuItem(R.id.action_add_metric)
        // Robolectric's nextStartedActivity hands out the intent and removes it from the queue, so
        // it is read once into a local and reused below.
        val next = shadowOf(overview).nextStartedActivity
        assertEquals(ProgressMetricsSelectorActivity::class.java.name, next.component?.className)

        // Building the selector from the captured intent keeps whatever extras the overview put on
        // it.
        val selector = Robolectric.buildActivity(ProgressMetricsSelectorActivity::class.java, next).setup().get()
        // The items can still be empty right after setup, so the loop sleeps 20 ms and drains the
        // main looper until they appear, failing once 5000 ms have passed.
        val end = System.currentTimeMillis() + 5000
        while (selector.getItems().isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // filterIsInstance drops entries of other types, so only metric rows are compared, each as
        // a (type, selected) pair.
        assertEquals(listOf("waist" to true, "weight" to false),
            selector.getItems().filterIsInstance<BodyMetricsListItem>().map { it.metric.type to it.selected })
    }
}
