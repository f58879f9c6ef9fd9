/*
 * A suspend coroutine block that closes the profile view model's dialog, then asks it to send a
 * verification email.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.CoroutineScope

internal class HideDialogEffect(
    private val viewModel: UserProfileViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.hideDialog()
        // Runs only after hideDialog returns, so the dialog is already hidden when the email
        // request starts.
        viewModel.sendVerificationEmail()
    }
}
