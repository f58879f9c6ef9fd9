/*
 * Opens the workout editor for a newly created plan definition, seeding it with the presenter's
 * current filter choices and the start day from the view config.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

internal class CreateWorkoutAndGoToEditorSubscription(
    private val presenter: WorkoutOverviewPresenter
) : Function1<PlanDefinition, Unit> {
    override fun invoke(planDefinition: PlanDefinition) {
        val selectedGoal = presenter.workoutFilter.goals.firstOrNull { it.selected }
        val initialDifficulty =
            if (presenter.workoutFilter.difficulties.size == 1) {
                presenter.workoutFilter.difficulties.first()
            }
            else {
                null
            }

        // The plan definition's id must be non-null at this point, and the editor is opened with
        // isNewWorkout set.
        presenter.navigator.openWorkoutEditor(
            workoutRemoteId = planDefinition.id!!,
            startDay = presenter.view.config.timestamp,
            difficulty = initialDifficulty,
            goal = selectedGoal,
            isNewWorkout = true,
        )
    }
}
