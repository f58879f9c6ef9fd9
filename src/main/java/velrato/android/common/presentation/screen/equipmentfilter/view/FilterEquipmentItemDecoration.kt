package velrato.android.common.presentation.screen.equipmentfilter.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Even spacing around the cells of the equipment grid: half the spacing on each side of a cell. */
class FilterEquipmentItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = spacing / 2
        outRect.set(half, half, half, half)
        // The first row gets the full spacing above it.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (parent.getChildAdapterPosition(view) in 0 until spanCount) {
            outRect.top = spacing
        }
    }
}
