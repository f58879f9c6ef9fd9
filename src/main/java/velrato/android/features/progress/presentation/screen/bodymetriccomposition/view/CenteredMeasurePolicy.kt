package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Computes the position (and the layout-bounds) for a layout node, based on the maximally available width/height, as well as the
 * node's width/height.
 * This computation is based on a ratio to be applied for both the x-position and y-position.
 */
class CenteredMeasurePolicy(
    private val widthFraction: Double,
    private val heightFraction: Double,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // Subtracting half the placeable's size centres the node on the fractional point, e.g.
        // maxWidth 400 at 0.25 gives 100, and a 60px wide node lands at x 70.
        val x = (constraints.maxWidth * widthFraction).toInt() - (placeable.width / 2)
        val y = (constraints.maxHeight * heightFraction).toInt() - (placeable.height / 2)
        // Reports the full maximum size so the fractional point is relative to the whole available
        // area, not the node.
        return scope.layout(
            width = constraints.maxWidth,
            height = constraints.maxHeight,
            placementBlock = PlaceAtOffsetLambda(placeable, x, y)
        )
    }
}
