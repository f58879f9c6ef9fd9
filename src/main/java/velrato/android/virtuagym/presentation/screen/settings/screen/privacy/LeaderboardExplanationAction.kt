/*
 * Wraps one view model call as a no-argument function, so LeaderboardTrailingIcon can pass it as
 * the row icon's click listener.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

/**
 * Shows the explanation for the leaderboard setting.
 */
class LeaderboardExplanationAction(
    private val viewModel: SettingsPrivacyViewModel
) : () -> Unit {
    override fun invoke() { viewModel.showExplanation(option = UserPrivacySettingsOption.LEADERBOARD) }
}
