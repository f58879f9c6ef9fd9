/*
 * Builds a trailing label that shows the state's gender name in the given color. The string
 * resource is resolved inside the returned lambda, so it is read when that lambda is composed.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import velrato.android.compose.components.TrailingText

@Composable
fun genderOption(
    state: SettingsAccountState,
    color: Color,
): @Composable () -> Unit = {
    TrailingText(
        text = stringResource(id = state.gender.nameResId),
        color = color
    )
}
