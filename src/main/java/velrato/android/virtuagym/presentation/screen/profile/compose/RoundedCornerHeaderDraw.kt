/*
 * Fills the whole draw area with the given color as a rounded-rectangle path, and can be passed
 * wherever a DrawScope lambda is expected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

class RoundedCornerHeaderDraw(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The radius is a fixed 32 pixels on both axes and is not scaled by density.
        val cornerRadius = CornerRadius(32f, 32f)
        // The path is rebuilt on every draw and takes its bounds from scope.size, so a resize
        // needs no new instance.
        val path = Path().apply {
            // Only the top corners are rounded; the bottom corners keep their defaults.
            addRoundRect(
                RoundRect(
                    rect = Rect(
                        offset = Offset(0f, 0f),
                        size = Size(
                            scope.size.width,
                            scope.size.height
                        )
                    ),
                    topLeft = cornerRadius,
                    topRight = cornerRadius
                )
            )

        }
        scope.drawPath(path, color)
    }
}
