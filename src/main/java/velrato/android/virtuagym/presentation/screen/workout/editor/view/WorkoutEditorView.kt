/*
 * Contract the workout editor's presenter uses to drive its screen. The presenter reads the name,
 * description and construction parameters from it, pushes workout fields, images, days and
 * activities into it, and asks it to show pickers, dialogs and menus or to finish. Apart from the
 * properties and getTotalExercises, every member is a command with no return value.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Intent
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

interface WorkoutEditorView {

    /**
     * The only mutable property, so the presenter can both read the typed name and write one back.
     */
    var name: String

    val description: String

    /** True when the editor was opened to create a workout, not to edit one. */
    val isNewWorkout: Boolean

    val constructionParameters: WorkoutEditorConstructionParameters

    fun setTitle(title: String)

    fun setDifficulty(difficulty: Difficulty)

    fun setPrivacy(privacy: Privacy)

    fun setGoal(goal: Goal)

    fun setDaysPerWeek(daysPerWeek: Int)

    fun showLoadingDialog()

    fun hideLoadingDialog()

    fun finishWithResult()

    fun finishWithWorkoutDeleted()

    fun setDescription(description: String)

    fun startActivityForResult(intent: Intent, requestCode: Int)

    /**
     * Each picker reports the chosen option through onItemSelected rather than through a
     * return value.
     */
    fun showPrivacyOptions(selectedPrivacy: Privacy, onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit)

    fun showDifficultyOptions(selectedLevel: Difficulty, onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit)

    /**
     * goals supplies the options the goal picker offers.
     */
    fun showGoalOptions(goals: ArrayList<Goal>, selectedGoal: Goal, onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit)

    fun showDaysPerWeekOptions(selectedValue: Int, onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit)

    fun showPrivacyHolder()

    fun hidePrivacyHolder()

    fun setPrivacyChecked(checked: Boolean)

    fun setWorkoutImages(workoutImages: ArrayList<WorkoutEditorImageItem>)

    fun showDayOptions()

    fun showDayMenu(actions: ArrayList<WorkoutEditorDayMenuOption>)

    fun setDayItems(dayItems: ArrayList<ListItem>)

    fun scrollToDay(firstPinnedDayPosition: Int)

    fun scrollToLastDay()

    fun setActivityItems(activityItems: List<ListItem>)

    /**
     * These refresh the list last passed to setActivityItems; the move variant gives the source
     * and target positions.
     */
    fun notifyActivitiesChanged()

    fun notifyActivityMoved(fromPosition: Int, toPosition: Int)

    fun showActivityList()

    fun hideActivityList()

    fun showNoContent()

    fun hideNoContent()

    fun forceContextUpdate()

    /**
     * The argument caps how many activities the copy options may select; the move variant below
     * takes the same cap.
     */
    fun showCopyActivitiesOptions(maxNumberOfSelectedActivities: Int)

    fun showMoveActivitiesOptions(maxNumberOfSelectedActivities: Int)

    fun showDiscardDialog()

    /**
     * The only query besides the properties; its result fits the argument of
     * showCongratulationsMessage.
     */
    fun getTotalExercises(): Int

    fun showCongratulationsMessage(totalExercises: Int)
}
