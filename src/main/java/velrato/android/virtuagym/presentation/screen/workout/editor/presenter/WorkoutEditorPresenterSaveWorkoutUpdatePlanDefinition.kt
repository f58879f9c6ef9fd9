/*
 * Copies the editor's current values into the presenter's plan definition and then saves it,
 * packaged as a deferred no-argument action. The title comes from a shared reference, the
 * description from the view, and goal, difficulty, days per week and privacy from presenter
 * fields. The save runs on the schedulers chosen by applySchedulers, and its subscription is added
 * to the presenter's subscriptions. Success finishes the view with a result, and errors go to the
 * presenter's error logger.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.extensions.applySchedulers
import kotlin.jvm.internal.Ref

internal class WorkoutEditorPresenterSaveWorkoutUpdatePlanDefinition(
    private val presenter: WorkoutEditorPresenter,
    // Read when invoked, so later changes to the title are picked up.
    private val titleRef: Ref.ObjectRef<String>
) : Function0<Unit> {
    override fun invoke() {
        presenter.planDefinition.name = titleRef.element
        presenter.planDefinition.description = presenter.view.description
        presenter.planDefinition.goal = presenter.selectedGoal
        presenter.planDefinition.difficulty = presenter.selectedDifficulty
        presenter.planDefinition.daysPerWeek = presenter.daysPerWeek
        // For any privacy other than MYSELF, the existing author is kept, or the userDetails id is
        // used when there is none. MYSELF sets the author to null.
        val currentUserId: Long? = when {
            presenter.privacy != Privacy.MYSELF -> presenter.planDefinition.authorId
                ?: presenter.userDetails.getUserId().toLong()
            else -> null
        }
        presenter.planDefinition.privacy = presenter.privacy
        presenter.planDefinition.authorId = currentUserId
        presenter.subscriptions.add(presenter.model.planDefinitionDataMapper.updatePlanDefinitionWithEquipment(presenter.planDefinition).applySchedulers().subscribe({
            presenter.view.finishWithResult()
        }, presenter.onErrorLogger))
    }
}
