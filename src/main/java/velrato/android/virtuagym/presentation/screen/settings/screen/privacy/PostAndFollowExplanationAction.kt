/*
 * Click callback asking the view model to show the explanation for the post-and-follow privacy
 * option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import unnamed.UserPrivacySettingsOption

class PostAndFollowExplanationAction(private val viewModel: SettingsPrivacyViewModel) : () -> Unit {

    override operator fun invoke() {
        viewModel.showExplanation(UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW)
    }
}
