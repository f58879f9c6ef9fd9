package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A card with rounded corners ([cornerRadius] px) and a triangular pointer of [pointerSize] px on
 * its top edge, centred at [pointerPosition] dp from the left (kept inside the rounded corners),
 * so that the card points at the button that opened it.
 */
class RoundedCardWithPointerShape(
    private val pointerPosition: Float,
    private val cornerRadius: Int,
    private val pointerSize: Int
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val top = pointerSize.toFloat()
        val radius = cornerRadius.toFloat()
        val minX = radius + pointerSize
        val maxX = (size.width - radius - pointerSize).coerceAtLeast(minX)
        val center = (pointerPosition * density.density).coerceIn(minX, maxX)
        val path = Path().apply {
            addRoundRect(RoundRect(0f, top, size.width, size.height, CornerRadius(radius, radius)))
            moveTo(center - pointerSize, top)
            lineTo(center, 0f)
            lineTo(center + pointerSize, top)
            close()
        }
        return Outline.Generic(path)
    }
}
