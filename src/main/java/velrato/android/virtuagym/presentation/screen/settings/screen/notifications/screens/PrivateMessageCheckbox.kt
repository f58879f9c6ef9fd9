/*
 * Renders the private-message push setting as a trailing checkbox. Checked follows
 * state.isPrivateMessageEnabled, and each user change goes to the view model through
 * PrivateMessageCheckboxChanged for PUSH_SOCIAL_PRIVATE_MESSAGE.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class PrivateMessageCheckbox(
    private val state: SettingsNotificationState,
    private val labelColor: Long,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        // PrivateMessageCheckboxChanged is constructed anew on each recomposition. It holds nothing
        // but the view model.
        TrailingCheckbox(
            checked = state.isPrivateMessageEnabled,
            color = Color(labelColor),
            highlightColor = colorResource(R.color.vg_highlight),
            onCheckedChange = PrivateMessageCheckboxChanged(viewModel),
        )
    }
}
