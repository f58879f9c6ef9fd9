/*
 * Builds the trailing composable that shows the birth date text in the given colour.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.compose.components.TrailingText

internal fun birthDateOptionLabel(text: String, color: Color): @Composable () -> Unit = {
    TrailingText(text, color)
}
