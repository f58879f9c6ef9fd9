/*
 * Forwards the checkbox's new Boolean as-is to the view model for PUSH_SOCIAL_NEW_FOLLOWER, while
 * NewFollowerToggle sends the negated stored flag for the same key instead.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class NewFollowerCheckboxChanged(
    private val viewModel: FitnessSettingsNotificationViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        // Must use the same option key as NewFollowerToggle.
        viewModel.onSettingToggled(it, UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER)
    }
}
