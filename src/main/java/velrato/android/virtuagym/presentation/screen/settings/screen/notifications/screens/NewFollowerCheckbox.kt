/*
 * Renders the new-follower push setting as a trailing checkbox. The ticked value mirrors
 * state.isNewFollowerEnabled, the label uses the caller's colour, the highlight comes from the
 * vg_highlight resource, and user changes reach the view model via NewFollowerCheckboxChanged.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class NewFollowerCheckbox(
    private val state: SettingsNotificationState,
    private val labelColor: Long,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    /**
     * A click does not set checked here; the value is passed to the view model, and the box shows
     * whatever the held state reports.
     */
    @Composable
    operator fun invoke() {
        // A fresh NewFollowerCheckboxChanged is made on every recomposition, since it is not
        // remembered.
        TrailingCheckbox(
            checked = state.isNewFollowerEnabled,
            color = Color(labelColor),
            highlightColor = colorResource(R.color.vg_highlight),
            onCheckedChange = NewFollowerCheckboxChanged(viewModel),
        )
    }
}
