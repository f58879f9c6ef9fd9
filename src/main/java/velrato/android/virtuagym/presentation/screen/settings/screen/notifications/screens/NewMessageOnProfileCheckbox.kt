/*
 * Shows the profile-message push setting as a trailing checkbox driven by
 * isNewMessageOnProfileEnabled. It is coloured from the Long label colour and the vg_highlight
 * resource, and its changes are passed to NewMessageOnProfileCheckboxChanged.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class NewMessageOnProfileCheckbox(
    private val state: SettingsNotificationState,
    private val labelColor: Long,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        // The state flag is named for profile messages, but the callback stores the value under
        // PUSH_SOCIAL_PROFILE_REACTION, so the flag and the key must be changed together.
        TrailingCheckbox(
            checked = state.isNewMessageOnProfileEnabled,
            color = Color(labelColor),
            highlightColor = colorResource(R.color.vg_highlight),
            onCheckedChange = NewMessageOnProfileCheckboxChanged(viewModel),
        )
    }
}
