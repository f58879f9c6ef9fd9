/*
 * Click handler that opens the progress graphs and challenges choice, passing the current
 * viewProgressAndChallenges id to selectOption.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal class ProgressGraphsOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    /**
     * The !! throws if userPrivacy is null, so this is only safe to call after the settings have
     * loaded.
     */
    override fun invoke() = viewModel.selectOption(
        option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES,
        privacyOptionId = state.userPrivacy!!.viewProgressAndChallenges,
    )
}
