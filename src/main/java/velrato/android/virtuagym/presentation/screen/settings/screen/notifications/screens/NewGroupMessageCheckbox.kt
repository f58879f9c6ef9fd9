/*
 * Shows the new-group-message notification checkbox from the current settings state. Changes go to
 * the view model through NewGroupMessageCheckboxChanged. Each call to invoke reads state again, so
 * the checkbox follows the state object held by this class.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.common.R
import velrato.android.compose.components.trailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class NewGroupMessageCheckbox(
    private val state: SettingsNotificationState,
    private val tint: Color,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        val checked: Boolean = state.isNewGroupMessageEnabled
        // colorResource is composable, so the disabled grey is resolved here during composition
        // and not in the constructor.
        val disabledColor: Color = colorResource(R.color.velrato_grey_70)
        trailingCheckbox(checked, tint, disabledColor, NewGroupMessageCheckboxChanged(viewModel))
    }
}
