package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.virtuagym.client.android.R

class DiaryVerticalSpaceItemDecoration(
    val context: Context,
    val adapter: DiaryAdapter
) : RecyclerView.ItemDecoration() {

    /* If true we apply space on the top of a. the first item, b. the first item in week.
     * When false, the first two items don't get the full top spacing.
     */
    val showTopSpacing = true

    /**
     * Week cards and spaced cards get medium spacing on top, and spaced cards also get it below;
     * month headers get no offset at all.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val verticalDistance: Int = context.resources.getDimension(R.dimen.spacing_medium).toInt()

        // Other items get a 2 px top gap, or medium spacing when they follow a week card, plus
        // medium spacing below.
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        val type: Int = adapter.getItemViewType(itemPosition)
        if (type == DiaryViewType.WEEK_CARD) {
            // Add vertical space above the week card
            if (showTopSpacing || !showTopSpacing && itemPosition > 1) {
                outRect.top = verticalDistance
            }
        } else if (type == DiaryViewType.SPACED_CARD) {
            if (showTopSpacing || !showTopSpacing && itemPosition > 1) { outRect.top = verticalDistance }
            outRect.bottom = verticalDistance

        } else if (type == DiaryViewType.MONTH_HEADER) {
            // Don't add any space for the month name
        } else {
            // Add vertical space above item if previous item is a week card
            if (itemPosition > 0 && adapter.items[itemPosition - 1].getViewType() == DiaryViewType.WEEK_CARD) {
                if (showTopSpacing || !showTopSpacing && itemPosition > 1) { outRect.top = verticalDistance } else { outRect.top = 2 }
            } else {
                outRect.top = 2
            }
            // And always add vertical space below item
            outRect.bottom = verticalDistance
        }
    }
}
