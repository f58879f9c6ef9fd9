/*
 * Callback that passes an error message string unchanged to the view model's showError, for
 * components that report errors.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class ShowErrorCallback(private val viewModel: PostDetailViewModel) : Function1<String, Unit> {
    override fun invoke(message: String) {
        viewModel.showError(message)
    }
}
