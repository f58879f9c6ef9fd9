/*
 * Reloads the workout list first, then refreshes the filter options.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

internal suspend fun WorkoutOverviewPresenter.reloadWorkoutsAndFilters() {
    loadWorkouts()
    updateFilters()
}
