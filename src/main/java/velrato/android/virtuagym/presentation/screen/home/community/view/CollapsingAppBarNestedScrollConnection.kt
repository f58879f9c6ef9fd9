package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Collapses a header of [appBarMaxHeight] pixels as the content scrolls up and brings it back as
 * it scrolls down. [offset] runs from 0 (header shown) to -[appBarMaxHeight] (header gone); the
 * scroll that moves the header is consumed here, the rest goes on to the list.
 */
class CollapsingAppBarNestedScrollConnection(private val appBarMaxHeight: Int) : NestedScrollConnection {

    val offset = mutableIntStateOf(0)

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val previousOffset = offset.intValue
        offset.intValue = (previousOffset + available.y.toInt()).coerceIn(-appBarMaxHeight, 0)
        return Offset(0f, (offset.intValue - previousOffset).toFloat())
    }
}
