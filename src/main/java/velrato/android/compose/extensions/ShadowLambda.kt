/*
 * Draw callback that paints a soft shadow behind content using the Android framework paint's
 * shadow layer. It fills a rounded rectangle the size of the draw area with a fully transparent
 * color, so only the blurred, offset shadow shows. The shadow takes the given color with the given
 * alpha applied.
 */
package velrato.android.compose.extensions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp

class ShadowLambda(private val color: Color,
                   private val alpha: Float,
                   private val cornerRadius: Dp,
                   private val offsetX: Dp,
                   private val offsetY: Dp,
                   private val blurRadius: Dp) : (@JvmSuppressWildcards DrawScope) -> @JvmSuppressWildcards Unit {
    override fun invoke(scope: DrawScope) {
        scope.apply {
            // Both colors keep the RGB of color and differ only in alpha, so the fill adds nothing
            // visible while the shadow carries the tint.
            val shadowColor = color.copy(alpha = alpha).toArgb()
            val transparentColor = color.copy(alpha = 0f).toArgb()
            this.drawIntoCanvas {
                val paint = Paint()
                paint.asFrameworkPaint().apply {
                    this.color = transparentColor
                    // setShadowLayer expects blur radius, dx and dy in pixels, so each Dp is
                    // converted with the draw scope's density.
                    setShadowLayer(
                        blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor
                    )
                }

                // The rectangle spans the whole draw area from its origin, and the same radius is
                // used on both corner axes.
                it.drawRoundRect(
                    0f,
                    0f,
                    this.size.width,
                    this.size.height,
                    cornerRadius.toPx(),
                    cornerRadius.toPx(),
                    paint
                )
            }
        }
    }
}
