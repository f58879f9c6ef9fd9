/*
 * Click action that asks the view model to open the full name dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

internal class FullNameOptionClick(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.showDialog(SettingsAccountViewModel.DialogState.FULL_NAME)
    }
}
