/*
 * Click handler that opens the fit-profile choice in the view model, passing the stored
 * view-profile value as the selected key; throws if privacy data is not loaded.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyBottomSheetOptions

class FitProfileOptionAction (private val viewModel: SettingsPrivacyViewModel, private val state: SettingsPrivacyState): () -> Unit {
    override operator fun invoke() {
        viewModel.selectOption(
            option = PrivacyBottomSheetOptions.FIT_PROFILE,
            selectedKey = state.userPrivacy!!.viewProfile
        )
    }
}
