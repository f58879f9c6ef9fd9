/*
 * Suspending action that first dismisses the current dialog and then asks the view model to send a
 * verification email.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import kotlinx.coroutines.CoroutineScope

internal class ClearDialogAndSendVerification(private val viewModel: CommunityViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.clearDialog()
        viewModel.sendVerificationEmail()
    }
}
