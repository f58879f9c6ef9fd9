/*
 * A no-argument function value that calls the view model's showError with null.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

class ShowComposePostErrorAction(private val viewModel: ComposePostViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showError(null)
    }
}
