/*
 * Returns a composable lambda that renders state.userAccount as trailing text in the given color.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.compose.components.TrailingText

internal fun emailOptionLabel(state: SettingsAccountState, color: Color): @Composable () -> Unit = {
    TrailingText(state.userAccount, color)
}
