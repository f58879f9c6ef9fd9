/*
 * Turns a Boolean check-change callback into a view model call for the
 * PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class CommentOnBlogCommentToggleAction(private val viewModel: FitnessSettingsNotificationViewModel) :
    (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // The new checked value is passed on unchanged. ToggleCommentOnBlogCommentAction instead
        // inverts the held state.
        viewModel.onSettingToggled(isChecked,UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT)
    }
}
