/*
 * Ripple theme that makes ripples invisible. The default color is transparent, and every
 * interaction state (pressed, focused, hovered and dragged) gets zero alpha, so indications draw
 * nothing.
 */
@file:Suppress("DEPRECATION_ERROR")
package velrato.android.compose.extensions

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object NoRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = Color.Transparent

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(
        draggedAlpha = 0.0f,
        focusedAlpha = 0.0f,
        hoveredAlpha = 0.0f,
        pressedAlpha = 0.0f
    )
}
