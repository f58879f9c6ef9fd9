/*
 * Draws a clickable info icon for the activity-updates row. Each invoke builds a fresh
 * ActivityUpdatesExplanationAction, so a tap asks the view model for that option's explanation.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIconClickable

class ActivityUpdatesTrailingIcon(
    private val viewModel: SettingsPrivacyViewModel
) {
    @Composable
    operator fun invoke() {
        TrailingIconClickable(
            iconRes = R.drawable.ic_info_outline,
            onClickListener = ActivityUpdatesExplanationAction(viewModel),
        )
    }
}
