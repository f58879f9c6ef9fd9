/*
 * Records a chosen day as entriesAtDay in the view model state, then hides and dismisses the
 * bottom sheet. hide suspends during the animation, so this must run in a coroutine.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import velrato.android.common.data.unit.Timestamp
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
suspend fun showDayInBottomSheet(
    viewModel: CreditDetailViewModel,
    timestamp: Timestamp,
    sheetState: SheetState
) {
    with(viewModel) {
        // copy keeps the rest of the current state and replaces only entriesAtDay.
        updateState(state.value.copy(entriesAtDay = timestamp))
        sheetState.hide()
        dismissBottomSheet()
    }
}
