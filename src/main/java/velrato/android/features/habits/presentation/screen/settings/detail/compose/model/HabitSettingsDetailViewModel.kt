/*
 * Holds the habit settings detail screen's state and applies its edits. The switch, goal,
 * preferred-days and water-unit handlers change only the state. The bottom-sheet handlers set
 * which sheet is open. save writes the habit through saveChanges and then finishes the activity.
 * The initial state counts a habit as switched on only when it is enabled and has no end; without
 * a detail item the given state is used as it is.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.model

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.SelectWaterUnit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.SetPreferredDays
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.ToggleStateOnChange
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity

/**
 * Edits one habit: the switch, goal, preferred days and water unit are kept in the state until
 * [saveChanges] writes the habit (a habit switched off gets its end) and updates its streak.
 */
@OptIn(ExperimentalMaterial3Api::class)
class HabitSettingsDetailViewModel(
    initialState: HabitSettingsDetailState,
    val habitDataMapper: HabitDataMapper,
    val habitFactory: HabitFactory,
    val habitStreakInteractor: HabitStreakInteractor,
    val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel<HabitSettingsDetailState>(
    MutableStateFlow(
        initialState.detailItem?.let { initialState.copy(isHabitEnabled = it.habit.enabled && initialState.hasNoEnd) }
            ?: initialState
    )
) {

    @Composable
    fun collectState(): HabitSettingsDetailState = subscribeToState()

    // Hands the new switch value to a ToggleStateOnChange built afresh with this view model on
    // each change.
    fun onHabitEnabledChanged(isChecked: Boolean) = ToggleStateOnChange(this)(isChecked)

    fun onGoalClicked() = showBottomSheet(BottomSheetType.GOAL_PICKER)

    fun onPreferredDaysClicked() = showBottomSheet(BottomSheetType.PREFERRED_DAYS)

    fun onWaterUnitClicked() = showBottomSheet(BottomSheetType.WATER_UNIT_PICKER)

    // Opening a sheet sets both the flag and the type, and dismissBottomSheet clears both, so here
    // the two always change together.
    private fun showBottomSheet(type: BottomSheetType) =
        setState { copy(isBottomSheetVisible = true, bottomSheetType = type) }

    fun dismissBottomSheet() = setState { copy(isBottomSheetVisible = false, bottomSheetType = null) }

    // The goal lands in the state first; the sheet's hide is awaited before the state drops the
    // sheet, so it animates out rather than vanishing.
    suspend fun saveGoal(goal: Float, sheetState: SheetState) {
        setState { copy(selectedGoal = goal) }
        sheetState.hide()
        dismissBottomSheet()
    }

    suspend fun savePreferredDays(indexes: List<Int>, sheetState: SheetState) =
        SetPreferredDays(indexes, this, sheetState)()

    suspend fun saveWaterUnit(units: Array<HabitWaterUnit>, index: Int, sheetState: SheetState) =
        SelectWaterUnit(this, units, index, sheetState)()

    /**
     * Writes the edited habit as a changed (dirty) one: a habit switched off ends now, one switched
     * back on loses its end. The saved habit goes to the state, for the screen's result.
     */
    suspend fun saveChanges() {
        // The state is read once, so edits made while the save runs are not part of this write.
        // Without a detail item nothing is saved and loading is never set.
        val state = state.value
        val habit = state.detailItem?.habit ?: return
        setState { copy(isLoading = true) }
        val now = Timestamp.now()
        // Unset selections keep the habit's values: a null selectedGoal keeps dailyGoal and a null
        // selectedPreferredDays keeps preferredDays. One now serves as both end and modified, so a
        // habit switched off ends exactly when it was last changed.
        val saved = habit.copy(
            enabled = state.isHabitEnabled,
            dailyGoal = state.selectedGoal ?: habit.dailyGoal,
            preferredDays = state.selectedPreferredDays ?: habit.preferredDays,
            timestampEnd = if (state.isHabitEnabled) null else now,
            modified = now,
            dirty = true,
        )
        // The write runs on the IO dispatcher; the streak update starts only after it returns.
        withContext(Dispatchers.IO) { habitDataMapper.save(saved) }
        habitStreakInteractor.updateHabitStreak(saved.habitType)
        setState { copy(isLoading = false, habit = saved, hasNoEnd = saved.hasNoEnd()) }
    }

    suspend fun save(viewState: HabitSettingsDetailState, activity: HabitSettingsDetailActivity) {
        // While a save is running (isLoading), the tap is ignored. The activity finishes with its
        // result only after saveChanges returns, even when there was no habit to save.
        if (viewState.isLoading) return
        saveChanges()
        activity.finishWithResult()
    }
}
