package velrato.android.virtuagym.presentation.screen.group.detail.view

/** Delegates error messages from the stream item composable to [GroupDetailViewModel.showErrorMessage]. */
internal class ErrorMessageAction(
    private val viewModel: GroupDetailViewModel,
) : (String) -> Unit {
    override fun invoke(message: String) {
        // The message is forwarded unchanged.
        viewModel.showErrorMessage(message)
    }
}
