package velrato.android.virtuagym.presentation.screen.onboarding.goal.model

import velrato.android.common.domain.model.goal.Goal

/** One goal offered in the intake, and whether the user has picked it. */
data class GoalIntakeItem(val goal: Goal, val isSelected: Boolean)
