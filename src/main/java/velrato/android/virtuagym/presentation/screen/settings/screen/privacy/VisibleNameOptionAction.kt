/*
 * Click handler that opens the visible name choice, passing the current visibleName id to
 * selectOption; it throws if userPrivacy has not loaded yet.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal class VisibleNameOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    override fun invoke() = viewModel.selectOption(
        option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.VISIBLE_NAME,
        privacyOptionId = state.userPrivacy!!.visibleName,
    )
}
