/*
 * Click handler that asks the view model to show the explanation for the activity-updates privacy
 * option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

class ActivityUpdatesExplanationAction(
    private val viewModel: SettingsPrivacyViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showExplanation(option = UserPrivacySettingsOption.ACTIVITY_UPDATES) }
}
