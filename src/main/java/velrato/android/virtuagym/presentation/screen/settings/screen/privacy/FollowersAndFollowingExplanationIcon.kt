/*
 * Draws a clickable info icon whose tap runs FollowersAndFollowingExplanationClick. That click
 * asks the view model to show the followers-and-following explanation.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIconClickable

class FollowersAndFollowingExplanationIcon(
    private val viewModel: SettingsPrivacyViewModel
) {
    @Composable
    operator fun invoke() {
        TrailingIconClickable(
            iconRes = R.drawable.ic_info_outline,
            onClickListener = FollowersAndFollowingExplanationClick(viewModel),
        )
    }
}
