/*
 * Checks that finishing a day's training in its details opens the summary with the summed
 * calories. It stores two done Rowing activities of 150 and 200 calories at noon. Density is saved
 * first, so the diary tap opens the details directly. Each step settles pending work before
 * reading the next started activity or a view.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.testdata.TrainingData
import java.time.Duration

/** Finishing a day's training in its details saves it as a training session and opens its summary with the calories burnt. */
@RunWith(RobolectricTestRunner::class)
class TrainingSummaryActivityTest {

    @Test
    fun finishingTheTrainingShowsItsSummaryWithTheCaloriesOfItsActivities() {
        TrainingData.logIn()
        // With a density saved, the diary tap targets TrainingDetailsActivity; without one it
        // would target the onboarding instead.
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(6L, noon, done = true, order = 0, calories = 150))
        TrainingData.storeActivity(TrainingData.activity(6L, noon, done = true, order = 1, calories = 200))

        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()
        // The started summary is only seen after the settle that follows the click.
        details.binding.finishTrainingButton.performClick()
        TrainingData.settle()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(TrainingSummaryActivity::class.java.name, intent.component?.className)

        val summary = Robolectric.buildActivity(TrainingSummaryActivity::class.java, intent).setup().get()
        TrainingData.settle()
        // Advances the main looper by 2 s so the calorie counter reaches its final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the counter counts up for a second
        // 150 + 200 = 350, the calories of both activities together.
        assertEquals("350", summary.binding.caloriesValue.text.toString())
    }
}
