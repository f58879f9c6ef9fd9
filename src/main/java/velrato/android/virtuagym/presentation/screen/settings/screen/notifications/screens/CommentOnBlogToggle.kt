/*
 * No-argument action that flips the blog-comment push setting. It negates the flag in the state it
 * was built with and reports the result to the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class CommentOnBlogToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : Function0<Unit> {
    override fun invoke() {
        // Example: if isCommentOnBlogsEnabled is true, false is sent. The flag is read from the
        // state object given at construction.
        viewModel.onSettingToggled(state.isCommentOnBlogsEnabled.not(), UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG)
    }
}
