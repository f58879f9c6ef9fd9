/*
 * Returns a composable that shows a centimetre height as its bare value and any other unit as feet
 * and inches taken from a stored inch count.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.compose.components.TrailingText

internal fun heightOptionLabel(state: SettingsAccountState, color: Color): @Composable () -> Unit = {
    val height: Height = state.height
    val string: String
    if (height.unit == HeightUnit.CM) {
        // Centimetres show the raw value with no unit suffix appended.
        string = height.value.toString()
    } else {
        // Imperial heights are stored in inches and shown as feet and inches.
        val value = height.value
        // With whole-number inches, 70 gives 5′ 10″, since 70 / 12 is 5 and 70 % 12 is 10.
        string = "${value / 12}′ ${value % 12}″"
    }
    TrailingText(string, color)
}
