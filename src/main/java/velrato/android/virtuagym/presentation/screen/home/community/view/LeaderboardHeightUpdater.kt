/*
 * Layout callback with the same behaviour as the community one: it stores its element's measured
 * pixel height into the given MutableIntState on every layout pass.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class LeaderboardHeightUpdater(private val heightState: MutableIntState) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        heightState.intValue = layoutCoordinates.size.height
    }
}
