package velrato.android.virtuagym.presentation.screen.home.custom.view

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Tiles take one cell of the grid; the header and the banner carousel take the whole row, at the
 * fragment's current column count.
 */
internal class CustomHomeScreenGridSpanSizeLookup(private val fragment: CustomHomeScreenFragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val item = fragment.items.getOrNull(position) ?: return fragment.columnCount
        return if (item.getViewType() == CustomHomeScreenAdapterViewType.TILE) 1 else fragment.columnCount
    }
}
