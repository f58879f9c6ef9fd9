/*
 * Composable info icon for the nutrition privacy row. Tapping it asks the view model to show the
 * explanation for the nutrition updates and awards option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIconClickable
import unnamed.UserPrivacySettingsOption

internal class PrivacyOptionTrailingIcon(
    private val viewModel: SettingsPrivacyViewModel,
) {
    @Composable
    fun invoke() {
        TrailingIconClickable(
            id = R.drawable.ic_action_info,
            onClick = {
                viewModel.showExplanation(UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS)
            },
        )
    }
}
