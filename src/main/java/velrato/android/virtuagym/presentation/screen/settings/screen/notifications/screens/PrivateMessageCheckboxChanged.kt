/*
 * Passes the checkbox's new Boolean straight to the view model for PUSH_SOCIAL_PRIVATE_MESSAGE, so
 * ticking sends true and unticking sends false, without reading the current state.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class PrivateMessageCheckboxChanged(
    private val viewModel: FitnessSettingsNotificationViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        // Must use the same option key as PrivateMessageToggle.
        viewModel.onSettingToggled(it, UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE)
    }
}
