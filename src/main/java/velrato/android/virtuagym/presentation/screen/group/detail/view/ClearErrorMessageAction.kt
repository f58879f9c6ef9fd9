/*
 * Zero-argument callback that clears the screen's error message by handing null to the view model.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

internal class ClearErrorMessageAction(
    private val viewModel: GroupDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showErrorMessage(null)
    }
}
