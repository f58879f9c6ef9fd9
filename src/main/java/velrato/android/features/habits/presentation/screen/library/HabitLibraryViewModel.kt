package velrato.android.features.habits.presentation.screen.library

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits

/**
 * Lists every habit type once: the member's current habit of that type, or, for a type never
 * kept or ended, its last or default habit with an end (shown as not active).
 */
class HabitLibraryViewModel(
    val habitInteractor: HabitInteractor,
    val navigator: NavigatorHabits,
    val userDetails: UserDetails,
) : BaseViewModel<HabitLibraryState>(MutableStateFlow(HabitLibraryState())) {

    suspend fun loadHabits() {
        val filter = state.value.selectedFilter
        val habits = HabitType.entries
            .filter { filter == null || it.filterType == filter }
            .map { type -> habitFor(type) }
        setState { copy(habits = habits) }
    }

    private suspend fun habitFor(type: HabitType): Habit =
        habitInteractor.habitRepository.getAllHabitsByType(type).lastOrNull()
            ?: habitInteractor.habitFactory.createHabitForType(type).apply { timestampEnd = Timestamp.now() }
}
