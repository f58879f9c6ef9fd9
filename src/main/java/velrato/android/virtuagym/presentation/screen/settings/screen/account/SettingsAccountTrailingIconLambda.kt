/*
 * Holds one shared composable lambda that draws TrailingIcon with no arguments, for slots that
 * take a @Composable () -> Unit.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIcon

internal object SettingsAccountTrailingIconLambda {
    val instance: @Composable () -> Unit = {
        TrailingIcon()
    }
}
