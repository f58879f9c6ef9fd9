package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.virtuagym.client.android.R

/**
 * The spacing of the calendar widget's day list, as the diary's cards have it: medium spacing
 * below every row, and above the first one.
 */
class CalendarWidgetVerticalSpaceItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val verticalDistance = context.resources.getDimension(R.dimen.spacing_medium).toInt()
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = verticalDistance
        }
        outRect.bottom = verticalDistance
    }
}
