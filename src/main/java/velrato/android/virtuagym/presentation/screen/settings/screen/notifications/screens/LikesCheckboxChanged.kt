/*
 * Passes the new checked value unchanged to the view model under PUSH_SOCIAL_LIKES, so a tick
 * sends true and an untick sends false.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class LikesCheckboxChanged(
    private val viewModel: FitnessSettingsNotificationViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        viewModel.onSettingToggled(it, UserSettingsOption.PUSH_SOCIAL_LIKES)
    }
}
