/*
 * Waits for the sheet's suspending hide animation to complete, then records the hidden state in
 * the view model.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class HideBottomSheetAction(
    private val sheetState: SheetState,
    private val viewModel: ComposePostViewModel,
) {
    suspend operator fun invoke() {
        sheetState.hide()
        viewModel.hideBottomSheet()
    }
}
