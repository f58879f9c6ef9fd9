/*
 * Shows an information dialog when the privacy state asks for one, and tells the caller through
 * onDialogStateChange whether a dialog is open. Both branches call the callback, so it fires on
 * every recomposition.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy.util

import android.content.Context

import androidx.compose.runtime.Composable

import velrato.android.compose.dialog.InformationDialog
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyState
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel

@Composable
fun ShowInfoDialog(
    state: SettingsPrivacyState,
    context: Context,
    viewModel: SettingsPrivacyViewModel,
    colorBgModalDialog: Long,
    onDialogStateChange: (Boolean) -> Unit,
) {
    if (state.generalDialog == SettingsPrivacyViewModel.PrivacyGeneralDialog.INFORMATION) {
        onDialogStateChange(true)
        // state.type must hold a string resource id here; if it is null, the !! throws.
        InformationDialog(
            context.getString(state.type!!),
            colorBgModalDialog
        ) {
            viewModel.dismissGeneralDialog()
            onDialogStateChange(false)
        }
    } else {
        viewModel.dismissGeneralDialog()
        onDialogStateChange(false)
    }
}
