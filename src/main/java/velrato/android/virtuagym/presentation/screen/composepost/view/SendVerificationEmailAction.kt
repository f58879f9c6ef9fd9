/*
 * Closes the current dialog, then suspends while the view model sends a verification email.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

class SendVerificationEmailAction(private val viewModel: ComposePostViewModel) {
    suspend operator fun invoke() {
        viewModel.hideDialog()
        viewModel.sendVerificationEmail()
    }
}
