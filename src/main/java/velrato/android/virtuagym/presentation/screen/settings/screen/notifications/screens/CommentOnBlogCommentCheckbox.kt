/*
 * Draws a trailing checkbox for the setting of replies to blog comments. Its checked value comes
 * from the given state, its label colour from a Long in 0xAARRGGBB form turned into a Compose
 * Color, and its highlight from a colour resource.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class CommentOnBlogCommentCheckbox(
    private val state: SettingsNotificationState,
    private val labelColor: Long,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        // Changes go to a CommentOnBlogCommentToggleAction built from the view model on each call;
        // the ticked value shown is read from the state, not taken from the click.
        TrailingCheckbox(
            checked = state.isCommentOnBlogCommentEnabled,
            color = Color(labelColor),
            highlightColor = colorResource(R.color.vg_highlight),
            onCheckedChange = CommentOnBlogCommentToggleAction(viewModel),
        )
    }
}
