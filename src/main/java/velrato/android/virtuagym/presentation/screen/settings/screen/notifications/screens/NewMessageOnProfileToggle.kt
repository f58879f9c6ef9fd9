package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

/**
 * Tap handler for profile messages. It sends the negation of isNewMessageOnProfileEnabled under
 * PUSH_SOCIAL_PROFILE_REACTION.
 */
class NewMessageOnProfileToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : () -> Unit {
    override operator fun invoke() {
        // The flag name and the option name differ. Both must refer to the same setting as
        // NewMessageOnProfileCheckboxChanged.
        viewModel.onSettingToggled(!state.isNewMessageOnProfileEnabled, UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION)
    }
}
