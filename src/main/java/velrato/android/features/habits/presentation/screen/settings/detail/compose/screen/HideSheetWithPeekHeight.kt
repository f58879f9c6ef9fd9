/*
 * Hides the bottom sheet after first storing the given peek height in the view model state. The
 * state update happens before the suspending hide call. dismissBottomSheet runs only once hide has
 * finished its animation.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
class HideSheetWithPeekHeight(
    private val viewModel: HabitSettingsDetailViewModel,
    private val peekHeight: Float,
    private val sheetState: SheetState,
) {
    suspend operator fun invoke() {
        viewModel.setState(
            viewModel.state.value.copy(peekHeight = peekHeight),
        )
        sheetState.hide()
        viewModel.dismissBottomSheet()
    }
}
