/*
 * Click action that asks the view model to open the email dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

internal class EmailOptionClick(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.showDialog(SettingsAccountViewModel.DialogState.EMAIL)
    }
}
