/*
 * Callback that forwards the checkbox's new value as given to the view model under
 * PUSH_SOCIAL_NEW_GROUP_MSG. As a (Boolean) -> Unit it can be passed where a lambda is expected.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

internal class NewGroupMessageCheckboxChanged(private val viewModel: FitnessSettingsNotificationViewModel) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.onSettingToggled(checked, UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG)
    }
}
