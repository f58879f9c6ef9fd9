/*
 * Click action that asks the view model to open the birth date dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

internal class BirthDateOptionClick(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.showDialog(SettingsAccountViewModel.DialogState.BIRTH_DATE)
    }
}
