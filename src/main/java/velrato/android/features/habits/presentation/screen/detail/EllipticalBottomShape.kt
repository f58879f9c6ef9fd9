/*
 * Clips content to a rectangle whose bottom edge bows downward along the lower half of an ellipse.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class EllipticalBottomShape : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            moveTo(x = 0f, y = 0f)

            lineTo(x = size.width, y = 0f)

            lineTo(x = size.width, y = size.height)

            // The ellipse spans the full width and one eighth of the width in height. With width
            // 800 and height 400, the arc runs from (800, 350) through (400, 400) to (0, 350), so
            // the bottom corners fall outside.
            arcTo(
                rect = Rect(
                    left = 0f,
                    top = size.height - size.width / 8,
                    right = size.width,
                    bottom = size.height
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 180f,
                forceMoveTo = false
            )

            lineTo(x = 0f, y = size.height)

            close()
        }
        return Outline.Generic(path)
    }
}
