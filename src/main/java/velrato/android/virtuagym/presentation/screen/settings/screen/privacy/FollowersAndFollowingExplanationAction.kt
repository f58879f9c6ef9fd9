/*
 * A no-argument function object that, when invoked, asks the privacy settings view model to show
 * the explanation for the followers-and-following option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

class FollowersAndFollowingExplanationAction(
    private val viewModel: SettingsPrivacyViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showExplanation(option = UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING) }
}
