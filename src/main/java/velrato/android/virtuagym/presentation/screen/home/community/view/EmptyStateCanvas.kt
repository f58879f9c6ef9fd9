/*
 * Draw callback that outlines the whole drawing area with a rounded rectangle, using the color and
 * stroke style given at construction.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class EmptyStateCanvas(private val color: Color, private val stroke: Stroke) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawRoundRect(
            color = color,
            cornerRadius = with(drawScope) {
                // Converting 16 dp to pixels needs the DrawScope density, so at density 2.0 both
                // corner radii become 32 px.
                val x = 16.dp.toPx()
                CornerRadius(x = x, y = x)
            },
            style = stroke
        )
    }
}
