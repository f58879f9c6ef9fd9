/*
 * Hides the post detail bottom sheet in order: SheetState.hide suspends until the sheet's hide
 * animation finishes, and only then is the view model told the sheet is hidden, so its state never
 * runs ahead of what is on screen.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.material3.SheetState

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal suspend fun hideBottomSheetAction(
    sheetState: SheetState,
    viewModel: PostDetailViewModel
) {
    sheetState.hide()
    viewModel.hideBottomSheet()
}
