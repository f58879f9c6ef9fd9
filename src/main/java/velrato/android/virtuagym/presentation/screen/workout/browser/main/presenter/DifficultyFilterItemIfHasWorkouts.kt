/*
 * Builds a difficulty option for the filter bottom sheet only when at least one workout matches
 * it, returning null otherwise so the option can be left out.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal suspend fun WorkoutOverviewPresenter.difficultyFilterItemIfHasWorkouts(difficulty: Difficulty): BottomSheetFilterOptionItem? {
    // The count is taken against a filter holding only this difficulty, not the user's other
    // current selections.
    if (filterRetrieveInteractor.getWorkoutItemsCountByFilter(WorkoutFilter(difficulties = listOf(difficulty))) > 0) {
        // The title is resolved from the difficulty's string resource.
        return BottomSheetFilterOptionItem(
            difficulty.id.toLong(),
            resourceRetriever.getString(difficulty.titleResId),
            null,
            false,
        )
    }
    return null
}
