/*
 * Adds a done button to the calling app bar row, labelled by CreditDetailTitle in the given color,
 * and shows it only while state.balanceChange is non-zero.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

import kotlinx.coroutines.CoroutineScope

@Composable
fun RowScope.CustomTopAppBarActions(
  state: CreditDetailState,
  scope: CoroutineScope,
  viewModel: CreditDetailViewModel,
  color: Color
) {
  // The action is only offered once the balance has been changed
  if (state.balanceChange != 0) {
    // A tap launches saveChanges on the view model as a coroutine in scope, so the click returns
    // without waiting for the save.
    IconButton(
      onClick = ExitConfirmationLauncher(scope, viewModel)
    ) {
      CreditDetailTitle(color)
    }
  }
}
