package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Keeps a small gap below each row of the group overview. */
class GroupOverviewItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = (view.resources.displayMetrics.density * 4).toInt()
    }
}
