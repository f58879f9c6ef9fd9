/*
 * Callback that sends the checkbox's new value unchanged to the view model under
 * PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT. As a (Boolean) -> Unit it can be passed in place of a
 * lambda.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

internal class CommentOnGroupCommentCheckboxChanged(private val viewModel: FitnessSettingsNotificationViewModel) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.onSettingToggled(checked, UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT)
    }
}
