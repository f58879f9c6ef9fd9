/*
 * Draws the save action in a row of the social notification settings screen, and through it saves
 * the settings and leaves the screen. It is invoked with a RowScope so the text can be centred
 * vertically inside that row. A click launches a coroutine in the supplied scope and calls the
 * view model's put request for user settings. The completion lambda given to that request resets
 * the view model's flags and then pops the back stack, so leaving the screen depends on the view
 * model running that lambda.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SocialNotificationTitle(
    private val state: SettingsNotificationState,
    private val interactionSource: MutableInteractionSource,
    private val color: Color,
    private val scope: CoroutineScope,
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val navController: NavController
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Entering the RowScope receiver is what makes the row-only align modifier usable below.
        with(rowScope) {
            // The save text is left out entirely while loading or when no network is available, so
            // no save can be started in either case.
            if (!state.isLoading && state.isNetworkAvailable) {
                Text(
                    text = stringResource(R.string.save_setting),
                    style = VirtuagymTypography.subtitle2,
                    color = color,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = dimensionResource(id = R.dimen.gutter_full))
                        .clickable(
                            indication = null,
                            interactionSource = interactionSource,
                            onClick = {
                                // Saves the settings, then resets the flags and leaves the screen
                                scope.launch {
                                    // This lambda runs only when the view model calls it back, not
                                    // right after the request is launched.
                                    viewModel.sendPutRequestForUserSettings {
                                        // Flags are reset before popBackStack, so the view model's
                                        // state is cleared before the screen is left.
                                        viewModel.resetFlags()
                                        navController.popBackStack()
                                    }
                                }
                            }
                        )
                )
            }
        }
    }
}
