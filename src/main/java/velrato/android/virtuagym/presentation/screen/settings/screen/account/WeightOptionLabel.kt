/*
 * Returns a composable showing the weight value, a space and the localized unit name beside a
 * chevron; the unit string is resolved during composition.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import velrato.android.compose.components.TrailingTextAndChevron

internal fun weightOptionLabel(state: SettingsAccountState): @Composable () -> Unit = {
    TrailingTextAndChevron("${state.weight.value} " + stringResource(state.weight.unit.nameResId))
}
