/*
 * Click handler that asks the view model to show the explanation for the visible-name privacy
 * option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

class VisibleNameExplanationAction(
    private val viewModel: SettingsPrivacyViewModel
) : () -> Unit {
    override fun invoke() { viewModel.showExplanation(option = UserPrivacySettingsOption.VISIBLE_NAME) }
}
