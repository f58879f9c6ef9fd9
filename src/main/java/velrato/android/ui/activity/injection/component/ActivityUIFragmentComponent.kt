/*
 * A Dagger component that fills the injected members of the activity UI's fragments and bottom
 * sheets. All seven methods share the name inject and differ only in their parameter type.
 */
package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.FragmentScope
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderDetailFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.CommunityRedesignPromotionFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.TrainingDescriptionBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment

@FragmentScope
@Component
interface ActivityUIFragmentComponent {
    /**
     * Dagger picks the overload from the argument's static type. A subclass passed through one of
     * these types gets only the parent's members injected, and two overloads with the same
     * parameter type would not compile.
     */
    fun inject(target: TrainingDescriptionBottomSheetFragment)
    fun inject(target: CommunityRedesignPromotionFragment)
    fun inject(fragment: WorkoutPause)
    fun inject(fragment: ActivityCalendarPageFragment)
    fun inject(fragment: MonthCalendarBottomSheetFragment)
    fun inject(target: AiCoachPromotionBottomSheetFragment)
    fun inject(fragment: TouchWorkoutDetailHeaderDetailFragment)
}
