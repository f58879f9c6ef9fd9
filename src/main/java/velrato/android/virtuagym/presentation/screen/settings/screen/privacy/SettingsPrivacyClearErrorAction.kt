/*
 * Hides the error dialog by replacing the view model's state with a copy whose errorDialog is
 * empty and whose other fields stay unchanged.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal class SettingsPrivacyClearErrorAction(
    private val viewModel: SettingsPrivacyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setState(
            viewModel.state.value.copy(
                errorDialog = "",
            ),
        )
    }
}
