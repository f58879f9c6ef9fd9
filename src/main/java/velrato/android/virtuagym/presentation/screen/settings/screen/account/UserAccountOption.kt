/*
 * Builds a trailing label showing the state's userAccount text, read when the returned lambda is
 * composed.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable

import velrato.android.compose.components.TrailingText

fun userAccountOption(
    state: SettingsAccountState
): @Composable () -> Unit = {
    TrailingText(text = state.userAccount)
}
