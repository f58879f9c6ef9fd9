package velrato.android.features.habits.presentation.screen.library

import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitFilterType

/** The library's habits (one per type, in the selected category) and its filter sheet. */
data class HabitLibraryState(
    val habits: List<Habit> = emptyList(),
    val filterOptions: List<HabitFilterType>? = HabitFilterType.entries,
    val selectedFilter: HabitFilterType? = null,
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetType: BottomSheetState = BottomSheetState.NONE,
) {
    enum class BottomSheetState {
        NONE,
        HABIT_FILTER
    }
}
