package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.TrainingData

/**
 * The workout history lists the member's planned workouts, a row each. Nothing in the program opens the screen but its
 * manifest entry, so the test starts it by its class.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutHistoryActivityTest {

    @Test
    fun theHistoryShowsAPlannedWorkoutAsARow() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(503L, "Leg day", listOf(listOf(41L)))
        TrainingData.storePlanned(plan, Timestamp.Factory.now().plusDays(-3), Timestamp.Factory.now().plusDays(-1))

        val intent = Intent(RuntimeEnvironment.getApplication(), WorkoutHistoryActivity::class.java)
        val history = Robolectric.buildActivity(WorkoutHistoryActivity::class.java, intent).setup().get()
        TrainingData.settle()

        val texts = TrainingData.texts(history.binding.list)
        assertTrue(texts.toString(), "Leg day" in texts)
        closeWindows()
    }
}
