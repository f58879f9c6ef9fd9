/*
 * Checks that the first training details, with no display density saved, are routed through the
 * onboarding. TrainingData helpers log in, store a "Bench press" definition and store two of its
 * activities at noon today. Tapping the diary row must give an intent to the onboarding, which
 * shows the definition's title. Its next button saves DEFAULT density, and get started forwards to
 * TrainingDetailsActivity with the same day's timestamp.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * Before the first training details (no list density saved), Navigator.startTrainingDetailsFlow shows this
 * onboarding: it shows the example activity, saves the density picked and then opens the details it was given.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingDetailsOnboardingActivityTest {

    @Test
    fun theFirstDetailsGoThroughTheOnboardingWhichSavesTheDensityAndForwards() {
        TrainingData.logIn()
        TrainingData.storeDefinition(190L, "Bench press")
        // The forwarded timestamp is compared only by start of day, so it only has to fall on the
        // same day as noon.
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(190L, noon, order = 0))
        TrainingData.storeActivity(TrainingData.activity(190L, noon, order = 1))
        // This precondition is what routes the tap below to the onboarding instead of the details.
        assertNull(TrainingSettingsDisplayDensityInteractor.getSavedDensity())

        val intent = TrainingData.tapActivitiesRowInDiary(noon)
        assertEquals(TrainingDetailsOnboardingActivity::class.java.name, intent.component?.className)
        val onboarding = Robolectric.buildActivity(TrainingDetailsOnboardingActivity::class.java, intent).setup().get()
        // Lets pending work finish before the title view is read.
        TrainingData.settle()
        assertEquals("Bench press", onboarding.binding.titleView.text.toString())

        onboarding.binding.nextButton.performClick()
        // No density is picked, so next saves DEFAULT.
        assertEquals(DisplayDensity.DEFAULT, TrainingSettingsDisplayDensityInteractor.getSavedDensity())
        onboarding.binding.getStartedButton.performClick()
        val forwarded: Intent = shadowOf(onboarding).nextStartedActivity
        assertEquals(TrainingDetailsActivity::class.java.name, forwarded.component?.className)
        // Only the day must match: the start-of-day millis of the forwarded timestamp against
        // those of noon.
        assertEquals(noon.startOfDay().getMillis(), (forwarded.getSerializableExtra("extra_timestamp") as Timestamp).startOfDay().getMillis())
    }
}
