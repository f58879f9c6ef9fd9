/*
 * Click handler that asks the view model to show the explanation for the progress challenges
 * privacy option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

internal class ProgressChallengesExplanationAction(
    private val viewModel: SettingsPrivacyViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.showExplanation(UserPrivacySettingsOption.PROGRESS_CHALLENGES)
}
