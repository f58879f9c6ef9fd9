/*
 * Click action that asks the view model to open the height dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

internal class HeightOptionClick(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.showDialog(SettingsAccountViewModel.DialogState.HEIGHT)
    }
}
