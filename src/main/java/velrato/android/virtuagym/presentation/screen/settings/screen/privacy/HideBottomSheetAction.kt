/*
 * Closes the privacy bottom sheet by first animating it hidden and then telling the view model it
 * was dismissed.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideBottomSheetAction(sheetState: SheetState, viewModel: SettingsPrivacyViewModel) {
    // hide() suspends until the hide animation ends, so the view model is told only once the sheet
    // is gone.
    sheetState.hide()
    viewModel.dismissBottomSheet()
}
