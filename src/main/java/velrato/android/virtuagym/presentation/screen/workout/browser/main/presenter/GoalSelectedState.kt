/*
 * Reads a goal's selected flag, for use as a selection-state function.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.common.domain.model.goal.Goal

internal object GoalSelectedState : Function1<Goal, Boolean> {
    override fun invoke(goal: Goal) = goal.selected
}
