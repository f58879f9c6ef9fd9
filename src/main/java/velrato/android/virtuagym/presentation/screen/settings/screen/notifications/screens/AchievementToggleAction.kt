/*
 * Forwards the new value from a (Boolean) -> Unit callback to the view model as the social
 * achievement push setting. It passes the value through unchanged, unlike AchievementToggle, which
 * negates the stored flag.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class AchievementToggleAction(
    private val viewModel: FitnessSettingsNotificationViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        // Must use the same option key as AchievementToggle.
        viewModel.onSettingToggled(it, UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT)
    }
}
