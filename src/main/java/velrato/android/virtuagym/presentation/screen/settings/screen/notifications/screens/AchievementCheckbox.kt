/*
 * Shows the achievement-notification checkbox from the current settings state. Any change is sent
 * back to the view model through AchievementCheckboxChanged. Each call to invoke reads state
 * again, so the checkbox reflects the state object this class was built with.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.common.R
import velrato.android.compose.components.trailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

internal class AchievementCheckbox(
    private val state: SettingsNotificationState,
    private val tint: Color,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    @Composable
    operator fun invoke() {
        val checked: Boolean = state.isAchievementEnabled
        // colorResource is composable, so the disabled grey has to be resolved here during
        // composition and not in the constructor.
        val disabledColor: Color = colorResource(R.color.velrato_grey_70)
        trailingCheckbox(checked, tint, disabledColor, AchievementCheckboxChanged(viewModel))
    }
}
