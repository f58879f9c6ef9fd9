/*
 * Draws a trailing checkbox for the comment-on-blog push setting as a composable function object.
 * The checked flag comes from the state object held since construction, not from a fresh read of
 * the view model. Each change of the box goes to the view model through CommentOnBlogToggleAction,
 * which passes on the new checked value.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class CommentOnBlogCheckbox(
    private val state: SettingsNotificationState,
    private val color: Color,
    private val viewModel: FitnessSettingsNotificationViewModel
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The checked color is supplied by the caller, while the unchecked color always comes from
        // the R.color.transparent resource.
        TrailingCheckbox(
            isChecked = state.isCommentOnBlogsEnabled,
            checkedColor = color,
            uncheckedColor = colorResource(R.color.transparent),
            onCheckedChange = CommentOnBlogToggleAction(
                viewModel
            )
        )
    }
}
