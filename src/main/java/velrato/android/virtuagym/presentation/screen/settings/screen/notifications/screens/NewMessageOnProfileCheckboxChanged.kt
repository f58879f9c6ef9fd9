/*
 * Sends the checkbox's new value unchanged to the view model under PUSH_SOCIAL_PROFILE_REACTION,
 * the key behind the isNewMessageOnProfileEnabled flag that NewMessageOnProfileCheckbox shows.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class NewMessageOnProfileCheckboxChanged(
    private val viewModel: FitnessSettingsNotificationViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        // Must use the same option key as NewMessageOnProfileToggle.
        viewModel.onSettingToggled(it, UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION)
    }
}
