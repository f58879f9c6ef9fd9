/*
 * Renders the Save action in the habit settings detail top bar, but only while the screen is not
 * loading. Tapping it launches a coroutine on the supplied scope. That coroutine saves the view
 * model's changes and then finishes the activity with a result, always in that order.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.habits.R
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HabitSettingsTopBarActions(
    private val state: HabitSettingsDetailState,
    private val scope: CoroutineScope,
    private val viewModel: HabitSettingsDetailViewModel,
    private val activity: HabitSettingsDetailActivity,
    private val textColor: Color,
) {
    /**
     * Called with the top bar's RowScope so the button is laid out as a child of that row.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) = with(rowScope) {
        // While loading, nothing is emitted, so the button disappears rather than showing as
        // disabled.
        if (!state.isLoading) {
            IconButton(
                onClick = {
                    scope.launch {
                        // finishWithResult runs only after saveChanges returns; if saveChanges
                        // throws, the coroutine ends and the activity stays open.
                        viewModel.saveChanges()
                        activity.finishWithResult()
                    }
                },
            ) {
                // The label uses the supplied color, with horizontal padding taken from the shared
                // space_m dimension resource.
                Text(
                    text = stringResource(id = R.string.save),
                    color = textColor,
                    style = VirtuagymTypography.body2,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(
                            id = velrato.android.common.R.dimen.space_m,
                        ),
                    ),
                )
            }
        }
    }
}
