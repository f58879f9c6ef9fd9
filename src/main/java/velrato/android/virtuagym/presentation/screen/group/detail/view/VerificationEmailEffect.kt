/*
 * Closes the current dialog, then asks the view model to send a verification email.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

internal class VerificationEmailEffect(private val viewModel: GroupDetailViewModel) {
    suspend operator fun invoke() {
        viewModel.hideDialog()
        viewModel.sendVerificationEmail()
    }
}
