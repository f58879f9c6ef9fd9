/*
 * Click handler that asks the view model to select the followers-and-following bottom-sheet
 * option, passing the current viewFollowersAndFollowing value. It throws if userPrivacy is null.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

class FollowersAndFollowingOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectOption(
            option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING,
            textResId = state.userPrivacy!!.viewFollowersAndFollowing
        )
    }
}
