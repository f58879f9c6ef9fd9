/*
 * Wraps the presenter's duration filter setup as a standalone suspend step.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

internal suspend fun WorkoutOverviewPresenter.setupDurationFilterStep() {
    setupDurationFilter()
}
