/*
 * Wraps the presenter's equipment filter setup as a standalone suspend step.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

internal suspend fun WorkoutOverviewPresenter.setupEquipmentFilterStep() {
    setupEquipmentFilter()
}
