/*
 * Toggle with no arguments for the likes push option. It sends the inverse of the likes flag in
 * the state object captured at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class ToggleLikesAction(private val viewModel: FitnessSettingsNotificationViewModel, private val state: SettingsNotificationState) :
    () -> Unit {
    override fun invoke() {
        // Example: if isLikesEnabled is false in the held state, true is sent for
        // PUSH_SOCIAL_LIKES.
        viewModel.onSettingToggled(
            !state.isLikesEnabled,
            UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES
        )
    }
}
