/*
 * Toggle with no arguments for the comment-after-blog-comment push option. It sends the opposite
 * of the flag in the state object given at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class ToggleCommentOnBlogCommentAction(private val viewModel: FitnessSettingsNotificationViewModel, private val state: SettingsNotificationState) :
    () -> Unit {
    override fun invoke() {
        // Example: if isCommentOnBlogCommentEnabled is true in the held state, false is sent. The
        // result depends on that state still matching the current setting when invoked.
        viewModel.onSettingToggled(
            !state.isCommentOnBlogCommentEnabled,
            UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT
        )
    }
}
