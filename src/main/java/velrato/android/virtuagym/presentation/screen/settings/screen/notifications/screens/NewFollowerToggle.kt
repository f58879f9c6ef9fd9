/*
 * Toggles the new-follower push setting without an argument by negating the flag in the captured
 * state and sending it to the view model under PUSH_SOCIAL_NEW_FOLLOWER.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class NewFollowerToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : () -> Unit {
    override operator fun invoke() {
        // Must use the same key as NewFollowerCheckboxChanged; with isNewFollowerEnabled false, a
        // call sends true.
        viewModel.onSettingToggled(!state.isNewFollowerEnabled, UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER)
    }
}
