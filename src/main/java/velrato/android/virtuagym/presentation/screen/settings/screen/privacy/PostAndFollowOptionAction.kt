/*
 * Click handler that opens the post-and-follow choice in the view model, with the stored
 * messages-and-buddy-invites value as the selected key; throws if privacy data is not loaded.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyBottomSheetOptions

class PostAndFollowOptionAction (private val viewModel: SettingsPrivacyViewModel, private val state: SettingsPrivacyState): () -> Unit {
    override operator fun invoke() {
        viewModel.selectOption(
            option = PrivacyBottomSheetOptions.POST_AND_FOLLOW,
            selectedKey = state.userPrivacy!!.canSendMessagesAndBuddyInvites
        )
    }
}
