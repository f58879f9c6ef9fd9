/*
 * Click handler that starts a post submission in the given coroutine scope.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitPostLauncher(
    private val scope: CoroutineScope,
    private val controller : SoftwareKeyboardController?,
    private val viewModel : ComposePostViewModel
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so the click does not wait for the upload. Each click builds a
        // new SubmitPostAction, and the work stops if the scope is cancelled.
        scope.launch {
            SubmitPostAction(controller, viewModel).submit()
        }
    }

}
