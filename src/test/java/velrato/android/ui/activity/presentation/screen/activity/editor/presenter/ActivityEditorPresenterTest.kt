/*
 * Drives ActivityEditorPresenter the way the screen does, with each test building its own
 * presenter. Its View is a dynamic proxy that only records method names, and its
 * ActivityEditableData holds a chosen number of strength sets. Both are assigned inside apply,
 * before any presenter method runs. Tests read back the same editable data object, so they rely on
 * the presenter changing that data in place.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The activity editor's set, rest and note rules, as the editor screen calls them. */
class ActivityEditorPresenterTest {

    /**
     * Names of the View methods the presenter called, in call order. JUnit makes a new test
     * instance for each test, so this list starts empty every time.
     */
    private val viewCalls = mutableListOf<String>()

    /**
     * Set i gets 10 reps and weight 20 + i, so nine sets weigh 20 to 28 and three sets weigh 20,
     * 21 and 22. showHeader goes into the flow config for the note test.
     */
    private fun presenter(setCount: Int, showHeader: Boolean = false) = ActivityEditorPresenter().apply {
        view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ActivityEditorPresenter.View::class.java)) { _, method, _ ->
            viewCalls.add(method.name)
            // View methods that return Int get -1, because a proxy that returns null for a
            // primitive result throws. Every other method gets null.
            if (method.returnType == Int::class.javaPrimitiveType) -1 else null
        } as ActivityEditorPresenter.View
        activityEditableData = ActivityEditableData(
            ActivityEditableData.ActivityInfo(null, null, null, null),
            ActivityEditableData.DefinitionInfo(1, "Bench press", Type.STRENGTH, Difficulty.BEGINNER, false, true, false, null, false, 0f, 0),
            ActivityFlowConfig(showHeader = showHeader),
            MutableList(setCount) { StrengthSet(10, Weight(20f + it), SetType.REPS, it) },
            SetType.REPS, Duration(30, TimeUnit.MINUTES), null, Distance(0f), Speed(0f), null, null, null, false, null
        )
    }

    @Test
    fun addSetRepeatsTheLastSetAndHidesTheButtonAtTenSets() {
        val presenter = presenter(9)
        presenter.addSet()
        val sets = presenter.activityEditableData.sets
        assertEquals(10, sets.size)
        // The new tenth set copies the last set's weight, 20 + 8 = 28, and takes the next
        // position, 9.
        assertEquals(28f, sets[9].weight.value(), 0f)
        assertEquals(9, sets[9].position)
        // Reaching ten sets makes the presenter tell the view to hide the add button.
        assertTrue("hideAddSetButton" in viewCalls)
        assertTrue(presenter.hasChanges)
    }

    @Test
    fun deleteSetRenumbersTheRemainingSets() {
        val presenter = presenter(3)
        presenter.deleteSet(0)
        assertEquals(listOf(0, 1), presenter.activityEditableData.sets.map { it.position })
        // Weights 20, 21 and 22 lose the first set, so the set weighing 21 is now first and
        // positions restart at 0.
        assertEquals(21f, presenter.activityEditableData.sets[0].weight.value(), 0f)
    }

    @Test
    fun restTimeGoesToTheSetOrToTheActivity() {
        val presenter = presenter(2)
        presenter.updateRestTime(1, 45)
        // Index -1 sends the rest time to the activity itself instead of to a set.
        presenter.updateRestTime(-1, 90)
        val data = presenter.activityEditableData
        // Set 0 still reads 0; only set 1 took the 45.
        assertEquals(listOf(0, 45), data.sets.map { it.restPeriodAfterExercise })
        assertEquals(90, data.restPeriodAfterExercise)
        presenter.updateAllRestTimes(60)
        // data was read before updateAllRestTimes, so this also checks that the sets were changed
        // inside that same object.
        assertEquals(listOf(60, 60), data.sets.map { it.restPeriodAfterExercise })
    }

    @Test
    fun setTypeChangeConvertsEverySet() {
        val presenter = presenter(2)
        presenter.updateSetType(1)
        assertEquals(SetType.SECONDS, presenter.activityEditableData.setType)
        // Each 10-rep set becomes 40 seconds, four per rep, which is the same rate the statistics
        // test uses for reps.
        assertEquals(listOf(40, 40), presenter.activityEditableData.sets.map { it.value })
    }

    @Test
    fun speedIsTheDistancePerHourOfTheDuration() {
        val presenter = presenter(1)
        presenter.updateDuration(Duration(30, TimeUnit.MINUTES))
        presenter.updateDistance(5f)
        // 5 distance units in 30 minutes is 5 / 0.5 h = 10 per hour.
        assertEquals(10f, presenter.activityEditableData.speed.value, 0.01f)
    }

    @Test
    fun noteGoesToTheWorkoutNoteOnlyUnderTheWorkoutHeader() {
        val personal = presenter(1)
        personal.updateNote("felt strong")
        assertEquals("felt strong", personal.activityEditableData.personalNote)
        val workout = presenter(1, showHeader = true)
        workout.updateNote("warm up first")
        assertEquals("warm up first", workout.activityEditableData.workoutNote)
        // With the header shown, the note goes only to the workout note, and the personal note
        // stays null.
        assertEquals(null, workout.activityEditableData.personalNote)
    }
}
