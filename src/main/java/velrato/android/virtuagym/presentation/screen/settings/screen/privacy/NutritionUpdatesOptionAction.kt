/*
 * Click handler that opens the nutrition updates and awards choice, passing the current
 * viewNutrition id to selectOption.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

internal class NutritionUpdatesOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    /**
     * The !! throws if userPrivacy is still null, so this must only run after the settings have
     * loaded.
     */
    override fun invoke() = viewModel.selectOption(
        option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS,
        privacyOptionId = state.userPrivacy!!.viewNutrition,
    )
}
