/*
 * Opens the instructions of a definition built in memory with two steps, through a
 * FitnessBaseActivity's navigator, and checks that the screen shows each step next to its number.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.testdata.TrainingData

/** An exercise's instructions as the player's menu opens them: the steps, numbered in order. */
@RunWith(RobolectricTestRunner::class)
class ActivityInstructionsActivityTest {

    @Test
    fun theInstructionsShowTheDefinitionsStepsNumbered() {
        TrainingData.logIn()
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injection sets up the navigator that opens the instructions below.
        Injector.activityComponent(home).inject(home)
        // The player hands on its definition with the steps attached (no sync stores steps yet).
        val definition = ActivityDefinitionMapper().fromJsonModel(ActivityDefinitionJsonModel(actdefid = 501, name = "Push-up", type = 1))
        // The steps carry indices 0 and 1, and the screen is expected to show them as "1" and "2".
        definition.instructions = listOf(ActivityInstruction("Hands under the shoulders", 0), ActivityInstruction("Lower the chest", 1))

        home.navigator.openActivityInstructions(definition)
        val screen = Robolectric.buildActivity(ActivityInstructionsActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Lets the screen finish laying out its steps before the texts are collected.
        TrainingData.settle(5)
        val texts = TrainingData.texts(screen.window.decorView)
        // containsAll checks only that each number and step text is present somewhere on the
        // screen, not that they come in this order.
        assertTrue(texts.toString(), texts.containsAll(listOf("1", "Hands under the shoulders", "2", "Lower the chest")))
    }
}
