package velrato.android.virtuagym.presentation.screen.settings.screen.account

/**
 * Click handler that opens the email dialog.
 */
internal class CreatePersonalInfoOptions3(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.showDialog(SettingsAccountViewModel.DialogState.EMAIL)
    }
}
