/*
 * Holds one completed-habit page's data and is Serializable, so it can be put in a Bundle.
 */
package velrato.android.features.habits.presentation.bottomsheet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.features.habits.domain.model.habit.HabitType
import java.io.Serializable

data class HabitCompletedBottomSheetModel(
    var habitCompletedBottomSheetState: HabitCompletedBottomSheetState = HabitCompletedBottomSheetState(
        habitType = HabitType.WATER,
        isWeeklyGoal = false
    )
) : Serializable {
    /**
     * These ids are declared in the class body, so equals, hashCode, copy and toString use only
     * the state; each stays 0 until the caller sets it.
     */
    @StringRes
    var titleResId: Int = 0

    @StringRes
    var subtitleResId: Int = 0

    @DrawableRes
    var iconResId: Int = 0

    @ColorRes
    var colorResId: Int = 0
}
