/*
 * Check-change callback that CommentOnBlogCheckbox uses for the PUSH_SOCIAL_COMMENT_AFTER_BLOG
 * option.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class CommentOnBlogToggleAction(private val viewModel: FitnessSettingsNotificationViewModel) :
    (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // The value the checkbox reports is forwarded as is, so checking the box sends true.
        viewModel.onSettingToggled(isChecked, UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG)
    }
}
