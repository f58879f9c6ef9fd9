/*
 * No-argument action that flips the group-message comment push setting. It negates the flag in its
 * stored state and sends the result to the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class CommentOnGroupMessagesToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : Function0<Unit> {
    override fun invoke() {
        // Example: isCommentOnGroupMessagesEnabled true leads to false being sent. The flag comes
        // from the state object captured at construction.
        viewModel.onSettingToggled(state.isCommentOnGroupMessagesEnabled.not(), UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG)
    }
}
