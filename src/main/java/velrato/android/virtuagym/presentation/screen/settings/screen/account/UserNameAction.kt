/*
 * Returns a click handler that asks the view model to show the USER_NAME dialog each time it runs.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.DialogState

fun userNameAction(
    viewModel: SettingsAccountViewModel
): () -> Unit = {
    viewModel.showDialog(DialogState.USER_NAME)
}
