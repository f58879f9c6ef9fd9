/*
 * Returns a composable showing first and last name joined by one space, so an empty last name such
 * as "Ann" + " " + "" leaves "Ann ".
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.compose.components.TrailingText

internal fun fullNameOptionLabel(state: SettingsAccountState, color: Color): @Composable () -> Unit = {
    TrailingText(state.firstName + " " + state.lastName, color)
}
