/*
 * Draws a clickable explanation icon that, when tapped, asks the view model to explain the
 * fit-profile option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.Composable
import velrato.android.virtuagym.R

class FitProfileTrailingIcon(model: SettingsPrivacyViewModel) {
    private val viewModel: SettingsPrivacyViewModel = model

    @Composable
    operator fun invoke() {
        velrato.android.compose.components.TrailingIconClickable(
            iconRes = R.drawable.ic_explanation,
            onClick = FitProfileExplanationAction(viewModel))
    }
}
