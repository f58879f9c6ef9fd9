/*
 * Click handler that asks the view model to select the activity-updates bottom-sheet option,
 * passing the current viewExercises value. It throws if userPrivacy is still null.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

class ActivityUpdatesOptionAction(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectOption(
            option = SettingsPrivacyViewModel.PrivacyBottomSheetOptions.ACTIVITY_UPDATES,
            textResId = state.userPrivacy!!.viewExercises
        )
    }
}
