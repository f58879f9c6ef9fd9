/*
 * Handles the navigation click. When balanceChange is non-zero it asks the view model to show the
 * exit confirmation dialog, and otherwise it finishes the activity.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

/**
 * The state is the one passed at construction, so this handler reads balanceChange from that state
 * and not from any later one.
 */
class NavigationClickAction(
  private val state: CreditDetailState,
  private val viewModel: CreditDetailViewModel,
  private val activity: CreditDetailActivity
) : () -> Unit {
  override fun invoke() =
    if (state.balanceChange != 0) {
      viewModel.showDialog(CreditDetailViewModel.DialogState.EXIT_CONFIRMATION)
    } else {
      activity.finish()
    }
}
