package velrato.android.features.habits.presentation.screen.settings.detail.compose.model

import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem

/** Which picker the settings detail screen shows in its bottom sheet. */
enum class BottomSheetType { GOAL_PICKER, PREFERRED_DAYS, WATER_UNIT_PICKER }

/**
 * The habit settings detail screen: the habit as last saved ([habit], null until a save), the
 * choices not saved yet (null: unchanged) and the open bottom sheet.
 */
data class HabitSettingsDetailState(
    val isLoading: Boolean,
    val habit: Habit?,
    val detailItem: HabitSettingsDetailItem?,
    val hasNoEnd: Boolean,
    val isHabitEnabled: Boolean,
    val selectedGoal: Float?,
    val selectedPreferredDays: Set<Habit.Day>?,
    val waterUnitSizeMl: Int,
    val stepsToday: Int,
    val connectedDeviceName: String?,
    val isBottomSheetVisible: Boolean,
    val bottomSheetType: BottomSheetType?,
    val peekHeight: Float,
) {
    companion object {
        val DEFAULT = HabitSettingsDetailState(
            isLoading = false,
            habit = null,
            detailItem = null,
            hasNoEnd = true,
            isHabitEnabled = true,
            selectedGoal = null,
            selectedPreferredDays = null,
            waterUnitSizeMl = HabitWaterUnit.GLASS.unitSizeMl,
            stepsToday = 0,
            connectedDeviceName = null,
            isBottomSheetVisible = false,
            bottomSheetType = null,
            peekHeight = 0f,
        )
    }
}
