package velrato.android.features.habits.injection.component

import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment

/** Fragment-level injections of the habits feature: the goal-completed sheet and its pages. */
interface HabitFragmentComponent {
    fun injectHabitCompletedBottomSheetFragment(fragment: HabitCompletedBottomSheetFragment)
    fun injectHabitCompletedBottomSheetPageFragment(fragment: HabitCompletedBottomSheetPageFragment)
}
