/*
 * Hides a Material 3 bottom sheet, then reports this to the view model.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun hideSheet(
    sheetState: SheetState,
    viewModel: UserProfileViewModel
) {
    sheetState.hide()
    // This runs only after hide returns; if hide throws, for example on cancellation,
    // hideBottomSheet is never called.
    viewModel.hideBottomSheet()
}
