/*
 * Function object that dismisses the current error by passing null to the view model's showError.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

class ClearErrorAction(
    private val viewModel: PostDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showError(null)
    }
}
