/*
 * A click handler, usable wherever a () -> Unit is expected, that asks the view model to show the
 * add-photo options bottom sheet.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState

internal class AddPhotoClickAction(private val viewModel: ComposePostViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showBottomSheet(ComposePostState.BottomSheetType.ADD_PHOTO_OPTIONS)
    }
}
