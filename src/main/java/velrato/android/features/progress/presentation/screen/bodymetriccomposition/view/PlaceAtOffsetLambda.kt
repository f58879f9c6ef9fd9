/*
 * Stores a placement step as a function on a PlacementScope that places the Placeable at x, y with
 * placeRelative, which mirrors x in right-to-left layouts.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.ui.layout.Placeable

class PlaceAtOffsetLambda(
    private val placeable: Placeable,
    private val x: Int,
    private val y: Int
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { placeable.placeRelative(x, y) }
    }
}
