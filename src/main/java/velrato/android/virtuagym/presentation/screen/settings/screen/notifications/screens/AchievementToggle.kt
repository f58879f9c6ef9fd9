/*
 * Flips the push setting for social achievements. When invoked with no argument, it reads the
 * current flag from the captured state and sends its negation to the view model under
 * PUSH_SOCIAL_ACHIEVEMENT.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class AchievementToggle(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val state: SettingsNotificationState
) : () -> Unit {
    /**
     * The flag is read from the state object held since construction on each call, so while that
     * state reports true, each call sends false.
     */
    override operator fun invoke() {
        // Must use the same option key as AchievementToggleAction.
        viewModel.onSettingToggled(!state.isAchievementEnabled, UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT)
    }
}
