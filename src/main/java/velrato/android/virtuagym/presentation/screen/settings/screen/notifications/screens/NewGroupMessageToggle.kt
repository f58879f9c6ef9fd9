/*
 * No-argument action that flips the new-group-message push setting. It negates the flag in its
 * stored state and sends the result to the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class NewGroupMessageToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : Function0<Unit> {
    override fun invoke() {
        // Example: isNewGroupMessageEnabled false leads to true being sent. The flag is read from
        // the state object given at construction.
        viewModel.onSettingToggled(state.isNewGroupMessageEnabled.not(), UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG)
    }
}
