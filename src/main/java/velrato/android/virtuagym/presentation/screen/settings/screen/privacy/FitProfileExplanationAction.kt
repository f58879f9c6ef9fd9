/*
 * Lets the fit-profile privacy option's explanation be triggered as a plain click callback that
 * calls the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

class FitProfileExplanationAction(model: SettingsPrivacyViewModel) : () -> Unit {
    private val viewModel: SettingsPrivacyViewModel = model

    override operator fun invoke() {
        viewModel.showExplanation(UserPrivacySettingsOption.FIT_PROFILE)
    }
}
