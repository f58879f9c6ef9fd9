/*
 * Acts as a suspending step that awaits the view model's saveChanges, and callers run it from a
 * coroutine, as ExitConfirmationLauncher does.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

class SuspendExitConfirmation(
  private val viewModel: CreditDetailViewModel
) {
  suspend operator fun invoke() {
    viewModel.saveChanges()
  }
}
