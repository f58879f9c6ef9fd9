/*
 * Toggles the private-message push setting with no argument, sending the view model the negation
 * of the flag in the state captured at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class PrivateMessageToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : () -> Unit {
    override operator fun invoke() {
        // Must match the key in PrivateMessageCheckboxChanged; if isPrivateMessageEnabled is true,
        // a call sends false.
        viewModel.onSettingToggled(!state.isPrivateMessageEnabled, UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE)
    }
}
