/*
 * Draws the explanation icon of the post and follow row; clicking it runs
 * PostAndFollowExplanationAction, which asks the view model for the PROFILE_POST_AND_FOLLOW
 * explanation.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.Composable
import velrato.android.virtuagym.R

/**
 * Trailing explanation icon for the post and follow row.
 */
class PostAndFollowTrailingIcon(private val viewModel: SettingsPrivacyViewModel) {

    @Composable
    operator fun invoke() {
        // Each composition builds a new click handler, which holds only the view model.
        velrato.android.compose.components.TrailingIconClickable(
            iconRes = R.drawable.ic_explanation,
            onClick = PostAndFollowExplanationAction(viewModel))
    }
}
