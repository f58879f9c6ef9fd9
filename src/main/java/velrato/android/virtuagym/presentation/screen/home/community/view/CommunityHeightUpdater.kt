/*
 * Layout callback that writes the measured pixel height of its element into a shared
 * MutableIntState, overwriting the previous value on each call.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class CommunityHeightUpdater(private val heightState: MutableIntState) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        heightState.intValue = layoutCoordinates.size.height
    }
}
