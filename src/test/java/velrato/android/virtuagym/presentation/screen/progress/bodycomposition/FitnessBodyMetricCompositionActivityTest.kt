/*
 * Stores two body metrics for yesterday and checks that the body composition screen lists them on
 * its first tab. TrainingData.logIn sets up the user whose id the metrics carry. Both metric
 * definitions are inserted before the values. The screen is built from the intent the Navigator
 * starts on a plain host activity. The test then polls, settling each time, until exactly one
 * RecyclerView with items exists, lays it out, and reads its texts.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.TrainingData

/** The body composition, opened through the Navigator, shows the stored fat share and fat-free mass on its first tab. */
@RunWith(RobolectricTestRunner::class)
class FitnessBodyMetricCompositionActivityTest {

    @After
    fun close() = closeWindows()

    @Test
    fun theFirstTabShowsTheStoredComposition() {
        TrainingData.logIn()
        runBlocking {
            // Definitions for both metric types are inserted before any values of those types.
            BodyMetricDefinitionDataMapper().insertDefinitions(listOf(
                BodyMetricDefinition("fat", "Fat", BodyMetricDefinition.Unit("%")),
                BodyMetricDefinition("fat_free_mass", "Fat-free mass", BodyMetricDefinition.Unit("kg"))))
            // 24 × 3600 × 1000 = 86,400,000 ms, one day back from now. The L makes the product a
            // Long.
            val yesterday = Timestamp.fromMillis(System.currentTimeMillis() - 24 * 3600 * 1000L)
            // The values belong to TrainingData.USER, the same user logIn set up, so the screen
            // reads them as that user's.
            BodyMetricDataMapper().insertAll(listOf(
                BodyMetric(TrainingData.USER.toLong(), "fat", 21.5f, yesterday, "%", false),
                BodyMetric(TrainingData.USER.toLong(), "fat_free_mass", 62.4f, yesterday, "kg", false)))
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openFitnessBodyMetricComposition()
        val screen = Robolectric.buildActivity(FitnessBodyMetricCompositionActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        // The first tab's list of values, once loaded, laid out as a frame would.
        val list = (1..200).firstNotNullOf {
            // Each of up to 200 tries settles once before looking. firstNotNullOf throws if no try
            // finds the list.
            TrainingData.settle(1)
            // The list must be the only RecyclerView and must hold at least one item. A list that
            // exists but is still empty means "not loaded yet".
            views(screen.window.decorView).filterIsInstance<RecyclerView>().singleOrNull()?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        // Measures with zero specs, then lays the list out at 1000 × 1000 so that its rows exist
        // as child views for texts to read.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val texts = TrainingData.texts(list)
        // Matches by substring, so "21.5 %" or "62.4 kg" would also pass.
        assertTrue(texts.toString(), texts.any { "21.5" in it } && texts.any { "62.4" in it })
    }
}
