/*
 * Shows the likes push setting as a trailing checkbox. Its checked value is read from the given
 * state, and its clicks go to the view model through LikesCheckboxChanged.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

class LikesCheckbox(
    private val state: SettingsNotificationState,
    private val labelColor: Long,
    private val viewModel: FitnessSettingsNotificationViewModel
) {
    /**
     * Must run inside a composition because colorResource reads the current resources; labelColor
     * is packed ARGB, so 0xFF000000 gives opaque black.
     */
    @Composable
    operator fun invoke() {
        // A new LikesCheckboxChanged is built on every recomposition because it is not
        // remembered.
        TrailingCheckbox(
            checked = state.isLikesEnabled,
            color = Color(labelColor),
            highlightColor = colorResource(R.color.vg_highlight),
            onCheckedChange = LikesCheckboxChanged(viewModel),
        )
    }
}
