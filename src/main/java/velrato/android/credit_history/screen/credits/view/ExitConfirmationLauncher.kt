/*
 * Acts as a click handler that starts a coroutine in the given scope and runs
 * SuspendExitConfirmation in it. That call awaits the view model's saveChanges while the click
 * itself returns at once.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExitConfirmationLauncher(
  private val scope: CoroutineScope,
  private val viewModel: CreditDetailViewModel
) : () -> Unit {
  override fun invoke() {
    scope.run {
      launch {
        SuspendExitConfirmation(viewModel).invoke()
      }
    }
  }
}
