/*
 * Tests the workout editor opened on a stored plan through the home's navigator, and reads the
 * outcome back from the editor's own plan repository. One test leaves a synced workout without
 * exercises and expects it kept as a pending deletion. One feeds back an exercise browser answer
 * and expects the picked exercise stored on the first day. Three tests duplicate a day, through
 * the day menu or the presenter, and check the stored days and weights. Plans come either from the
 * TrainingData helpers or from a PlanDefinition inserted directly. Each check waits for the
 * editor's asynchronous work to settle first.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** The editor as the workout's detail opens it: the workout's name to edit; left without exercises, the workout goes
 * (as a deletion for the next sync); its add button takes exercises from the exercise browser. */
@RunWith(RobolectricTestRunner::class)
class WorkoutEditorActivityTest {

    @Test
    fun theEditorShowsTheWorkoutAndLeavingItWithoutExercisesDeletesIt() {
        // Stores 7 as the current user id before the plan is written.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val plan = PlanDefinition(
            null, 501L, "Leg day", Timestamp.Factory.now(), 1, null, "", Difficulty.BEGINNER, 1800, Goal(0, "", ""),
            Privacy.MYSELF, null, null, listOf("Day 1"), false, 0, false, 3, true, false, true, false, null, false,
            false, listOf(emptyList())
        )
        // The plan is written with no exercises, so the editor opens on an empty workout.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)

        // Opens the editor by the plan's local id, which the insert filled in.
        home.navigator.openWorkoutEditor(plan.localId!!, Timestamp.Factory.now())
        val editor = Robolectric.buildActivity(WorkoutEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Waits until the name has loaded before the input field is read.
        screenTextsUntil(editor) { "Leg day" in it }
        assertEquals("Leg day", editor.findViewById<TextView>(R.id.workout_name_input)!!.text.toString())

        // Idling the main looper lets the work queued by finishing run before the result is read.
        editor.finish()
        ShadowLooper.idleMainLooper()
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The result tells the opener that the workout is gone, through a boolean extra that
        // defaults to false.
        assertTrue(shadowOf(editor).resultIntent.getBooleanExtra("extra_workout_deleted", false))
        // A synced workout stays as a deletion that the next sync sends.
        val deleted = editor.presenter.model.planDefinitionRepository.findDeletedOfUser().toBlocking().value()
        // Only the synced plan, remote id 501, is pending deletion.
        assertEquals(listOf(501L), deleted.map { it.remoteId })
    }

    @Test
    fun theAddButtonOpensTheExerciseBrowserAndThePickedExercisesJoinTheEditedDay() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        TrainingData.storeDefinition(42, "Lunge")
        val plan = TrainingData.storePlan(502L, "Leg day", listOf(listOf(41L)))
        val editor = openEditor(plan)
        TrainingData.settle()

        // The add button starts the exercise browser for a result. The shadow records that start
        // instead of running the browser.
        editor.findViewById<View>(R.id.add_exercise_button)!!.performClick()
        val browser = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ActivityBrowserActivity::class.java.name, browser.intent.component?.className)
        // The browser's multi-select answer: the picked definitions.
        val selection = ActivityBrowserResult.Selection(ActivityFlowConfig.Builder().build(), listOf(42L))
        // Wraps the selection under the extra key from which the editor reads the browser's
        // answer.
        val answer = Intent().putExtra("extra_activity_browser_result", ActivityBrowserResult(selection = selection))
        // Delivers the answer to the editor as if the browser had finished with OK.
        shadowOf(editor).receiveResult(browser.intent, Activity.RESULT_OK, answer)
        TrainingData.settle()

        val texts = TrainingData.texts(editor.window.decorView)
        // The picked exercise's name now appears in the editor.
        assertTrue(texts.toString(), "Lunge" in texts)
        // The workout as its sync sends it (act_days): both exercises on its first day.
        val days = editor.presenter.model.planDefinitionRepository.findByLocalIdWithActivities(plan.localId!!).toBlocking().value().days
        // The existing exercise keeps its place and the picked one is added after it on the same
        // day, giving [[41, 42]].
        assertEquals(listOf(listOf(41L, 42L)), days.map { day -> day.map { it.definitionId } })
        closeWindows()
    }

    @Test
    fun aDuplicatedDaysExercisesJoinTheWorkout() {
        val (editor, plan) = duplicateTheDayOfABackDay()
        // The copy becomes a second day with the same two exercises in the same order.
        assertEquals(listOf(listOf(43L, 44L), listOf(43L, 44L)), storedDays(editor, plan))
        closeWindows()
    }

    @Test
    fun duplicatingADayLeavesTheFirstDaysExercisesOnItWhenItsOrderIsSaved() {
        val (editor, plan) = duplicateTheDayOfABackDay()
        // Tapping the first day's card selects it. Saving the order afterwards must not move its
        // exercises away.
        editor.binding.dayRecycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.day_card)!!.performClick()
        TrainingData.settle()
        // Saves the days in their current order after the selection has changed.
        editor.saveNewOrder()
        TrainingData.settle()
        // Both days still hold both exercises after the save.
        assertEquals(listOf(listOf(43L, 44L), listOf(43L, 44L)), storedDays(editor, plan))
        closeWindows()
    }

    /** Opens the editor on a one-day workout (a deadlift and a row) and duplicates the day with the day menu's first option. */
    private fun duplicateTheDayOfABackDay(): Pair<WorkoutEditorActivity, PlanDefinition> {
        TrainingData.logIn()
        TrainingData.storeDefinition(43, "Deadlift")
        TrainingData.storeDefinition(44, "Row")
        val plan = TrainingData.storePlan(503L, "Back day", listOf(listOf(43L, 44L)))
        val editor = openEditor(plan)
        TrainingData.settle()
        // The day menu opens as an AlertDialog, and the item at position 0 duplicates the day.
        editor.findViewById<View>(R.id.day_menu_button)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        TrainingData.settle()
        return editor to plan
    }

    /** Opens the editor on [plan] as the workout's detail does. */
    private fun openEditor(plan: PlanDefinition): WorkoutEditorActivity {
        // A home is built and injected only to use its navigator, whose started intent carries the
        // extras the editor reads.
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openWorkoutEditor(plan.localId!!, Timestamp.Factory.now())
        return Robolectric.buildActivity(WorkoutEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** The workout's stored exercises a day, as its sync sends them. */
    private fun storedDays(editor: WorkoutEditorActivity, plan: PlanDefinition) =
        editor.presenter.model.planDefinitionRepository.findByLocalIdWithActivities(plan.localId!!).toBlocking().value().days
            .map { day -> day.map { it.definitionId } }

    @Test
    fun duplicatingADayKeepsTheWeightsOfTheDayItCopies() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        // An exercise for definition 41 with a single strength set of weight 20. exportedTimestamp
        // is cleared before the plan is stored.
        val squat = TrainingData.activity(41, Timestamp.Factory.now()).apply {
            exportedTimestamp = null
            sets = mutableListOf(StrengthSet(10, Weight(20f), SetType.REPS, 30))
        }
        val plan = PlanDefinition(
            null, 503L, "Leg day", Timestamp.Factory.now(), 1, null, "", Difficulty.BEGINNER, 1800, Goal(0, "", ""),
            Privacy.MYSELF, null, null, listOf("Day 1"), false, 1, false, 3, true, false, true, false, null, false,
            false, listOf(listOf(squat))
        )
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        val editor = openEditor(plan)
        TrainingData.settle()

        // Duplicates through the presenter directly instead of through the day menu.
        editor.presenter.onDayMenuOptionSelected(WorkoutEditorDayMenuOption.DUPLICATE_DAY)
        TrainingData.settle()
        // Finishing and settling lets any saving on exit run before the repository is read.
        editor.finish()
        TrainingData.settle()

        // The copy leaves its weights out (the user's setting); the day it copies keeps its 20 kg.
        val days = editor.presenter.model.planDefinitionRepository.findByLocalIdWithActivities(plan.localId!!).toBlocking().value().days
        // The first day still holds its single exercise, and that exercise's single set still
        // weighs 20.
        assertEquals(20f, days.first().single().sets.single().weight.value(), 0f)
        closeWindows()
    }
}
