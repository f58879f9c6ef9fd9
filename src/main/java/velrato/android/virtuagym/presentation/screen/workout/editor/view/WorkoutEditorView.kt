package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Intent
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorListItem

/**
 * Operations the workout editor screen offers to its presenter.
 */
interface WorkoutEditorView {

    /**
     * Read and written, so the presenter can both fill in the name and collect the edited one.
     */
    var name: String

    val description: String

    fun setTitle(title: String)

    fun close()

    fun setDifficulty(difficulty: Difficulty)

    fun setPrivacy(privacy: Privacy)

    fun setGoal(goal: Goal)

    fun showListItems(items: List<ListItem>)

    fun showLoadingDialog()

    fun hideLoadingDialog()

    fun finishWithResult()

    fun clearFocus()

    fun setDescription(description: String)
    fun showDeleteConfirmation()
    val selectedDay: Int

    fun hasChanges(): Boolean
    /**
     * Marks the given day as the selected one.
     */
    fun setSelectedDay(previousDay: Int)
    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun setSaveEnabled(enabled: Boolean)
    /**
     * Each picker reports the chosen option through onFilterOptionSelected rather than through a
     * return value.
     */
    fun showPrivacyPicker(
        selectedPrivacy: Privacy,
        onFilterOptionSelected: (BottomSheetFilterOptionItem) -> Unit
    )
    fun showDifficultyPicker(
        selectedDifficulty: Difficulty,
        onFilterOptionSelected: (BottomSheetFilterOptionItem) -> Unit
    )
    /**
     * availableGoals supplies the options the goal picker offers.
     */
    fun showGoalPicker(
        availableGoals: ArrayList<BottomSheetFilterOptionItem>,
        selectedGoal: Goal,
        onFilterOptionSelected: (BottomSheetFilterOptionItem) -> Unit
    )

    fun setRestDays(dayNumber: Int)
    fun updateDay(day: Int)
    fun showContent()
    fun showEmptyState()
    fun showError(message: String)
    fun showDayMenu(options: ArrayList<WorkoutEditorDayMenuOption>)
    fun showDayList(daysList: ArrayList<WorkoutEditorDayListOption>)
    fun showDayPosition(position: Int)
    fun scrollToDay(position: Int)
    fun refreshDays()
    fun showDayAddedMessage()
    fun showNoChanges()
    fun refreshList()
    fun showActivities(list: ArrayList<WorkoutEditorListItem>)
    fun clearActivities()
    fun showDayOptionsSheet(
        currentDay: Int,
        onFilterOptionSelected: (BottomSheetFilterOptionItem) -> Unit
    )

    fun getConstructionParameters(): WorkoutEditorConstructionParameters

    /**
     * Passes both the selected day and its item count together.
     */
    fun notifyDayChanged(selectedDay: Int, numberOfItems: Int)

    fun showDayLimitReached()

    fun showDiscardDialog()

    fun hideNameError()
}
