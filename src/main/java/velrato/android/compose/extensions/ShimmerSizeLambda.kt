/*
 * Layout callback that stores the element's measured pixel size in the given state after each
 * placement, so a composition that reads the state can adapt.
 */
package velrato.android.compose.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

class ShimmerSizeLambda(private val state: MutableState<IntSize>) : (@JvmSuppressWildcards LayoutCoordinates) -> @JvmSuppressWildcards Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        state.value = coordinates.size
    }
}
