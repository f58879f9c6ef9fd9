/*
 * Keeps a goal only when at least one workout matches a filter holding just that goal; a zero
 * count yields null.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.domain.model.goal.Goal

internal suspend fun WorkoutOverviewPresenter.goalIfHasWorkouts(goal: Goal): Goal? {
    val number = filterRetrieveInteractor.getWorkoutItemsCountByFilter(WorkoutFilter(goals = listOf(goal)))
    return if (number > 0) goal else null
}
