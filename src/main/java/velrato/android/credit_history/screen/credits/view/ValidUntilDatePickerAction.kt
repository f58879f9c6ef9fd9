/*
 * Acts as a click handler that launches ShowValidUntilDatePickerSheet in the given scope, so the
 * suspending state update runs in a coroutine while the click returns at once.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ValidUntilDatePickerAction(
  private val scope: CoroutineScope,
  private val viewModel: CreditDetailViewModel
) : () -> Unit {
  override fun invoke() {
    scope.run {
      launch {
        ShowValidUntilDatePickerSheet(viewModel).invoke()
      }
    }
  }
}
