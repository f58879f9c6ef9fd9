/*
 * Callback that passes a checkbox's new value straight to the view model under
 * PUSH_SOCIAL_ACHIEVEMENT. Because it is a (Boolean) -> Unit, it can go wherever a lambda is
 * expected.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

internal class AchievementCheckboxChanged(private val viewModel: FitnessSettingsNotificationViewModel) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.onSettingToggled(checked, UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT)
    }
}
