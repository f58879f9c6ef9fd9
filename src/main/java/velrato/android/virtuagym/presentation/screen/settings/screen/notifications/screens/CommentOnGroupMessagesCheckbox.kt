/*
 * Shows the group-message comment notification checkbox from the current settings state. Toggles
 * reach the view model through CommentOnGroupMessagesCheckboxChanged. Each call to invoke reads
 * state again, so the checkbox follows the state object held by this class.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.common.R
import velrato.android.compose.components.trailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class CommentOnGroupMessagesCheckbox(
    private val state: SettingsNotificationState,
    private val tint: Color,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        val checked: Boolean = state.isCommentOnGroupMessagesEnabled
        // colorResource is composable, so the disabled grey is resolved during composition here
        // and not in the constructor.
        val disabledColor: Color = colorResource(R.color.velrato_grey_70)
        trailingCheckbox(checked, tint, disabledColor, CommentOnGroupMessagesCheckboxChanged(viewModel))
    }
}
