/*
 * Returns a composable lambda that renders state.userName as trailing text in the given color.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.compose.components.TrailingText

internal fun userNameOptionLabel(state: SettingsAccountState, color: Color): @Composable () -> Unit = {
    TrailingText(state.userName, color)
}
