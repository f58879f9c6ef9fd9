/*
 * Click handler that asks the view model to select the leaderboard bottom-sheet option, passing
 * the current visibleOnLeaderboard value. It throws if userPrivacy is null.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

class LeaderboardOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectOption(
            option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.LEADERBOARD,
            textResId = state.userPrivacy!!.visibleOnLeaderboard
        )
    }
}
