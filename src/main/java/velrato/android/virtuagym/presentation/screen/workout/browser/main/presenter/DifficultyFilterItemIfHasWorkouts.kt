package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

/**
 * Builds an unselected option item only when at least one workout matches this difficulty alone.
 */
internal suspend fun WorkoutOverviewPresenter.difficultyFilterItemIfHasWorkouts(difficulty: Difficulty): BottomSheetFilterOptionItem? {
    if (filterInteractor.getWorkoutItemsCountByFilter(WorkoutFilter(difficulties = listOf(difficulty))) > 0) {
        // The first argument is passed as the fixed value 12, and the title is resolved from the
        // difficulty's string resource.
        return BottomSheetFilterOptionItem(
            12,
            difficulty.id,
            resourceRetriever.getString(difficulty.titleResId),
            false,
        )
    }
    // A difficulty with zero matching workouts yields no item.
    return null
}
