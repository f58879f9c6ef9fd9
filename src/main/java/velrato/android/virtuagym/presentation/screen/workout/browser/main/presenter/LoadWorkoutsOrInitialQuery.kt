/*
 * Resets the view, then either applies the configured initial search query or, when it is null or
 * empty, loads workouts.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

internal suspend fun WorkoutOverviewPresenter.loadWorkoutsOrInitialQuery() {
    view.resetView()
    val initialQuery = view.config.initialQuery
    if (!initialQuery.isNullOrEmpty()) {
        view.applyInitialSearch(initialQuery)
    }
    else {
        loadWorkouts()
    }
}
