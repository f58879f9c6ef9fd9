/*
 * Lays out the diary list as a pixel-based grid: the span count equals the screen width in pixels,
 * so each span size is a width in pixels. Span sizes come from the view type of adapter.items at
 * each position, so that list and the adapter's reported positions must agree. Side-column and
 * main-column items share a row, and card items that are not full grid take the main-column width.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.virtuagym.client.android.R
import timber.log.Timber

class DiaryGridLayoutManager(
    val context: Context,
    val adapter: DiaryAdapter
) : GridLayoutManager(context, 1) {

    val itemSpacing: Int
    val screenWidth: Int

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // One span per pixel, so the span sizes below are widths in pixels
        super.setSpanCount(metrics.widthPixels)
        screenWidth = metrics.widthPixels
        itemSpacing = context.resources.getDimension(R.dimen.spacing_medium).toInt()

        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the adapter's current items directly, so a position past the end of the
                // list throws IndexOutOfBoundsException.
                val itemViewType = adapter.items[position].getViewType()

                // With a 1080 px screen and a 48 px spacing, a side-column item gets 48 spans and
                // a main-column item 1032, which fills one row together.
                if (itemViewType == DiaryViewType.SIDE_COLUMN) {
                    return itemSpacing
                } else if (itemViewType == DiaryViewType.MAIN_COLUMN) {
                    return screenWidth - itemSpacing
                } else if (itemViewType == DiaryViewType.HEADER) {
                    return screenWidth
                } else if (itemViewType == DiaryViewType.FOOTER) {
                    return screenWidth
                } else {
                    val item: ListItem = adapter.items[position]
                    if (itemViewType == DiaryViewType.WORKOUT ||
                        itemViewType == DiaryViewType.ACTIVITY ||
                        itemViewType == DiaryViewType.NUTRITION ||
                        itemViewType == DiaryViewType.BODY_METRIC ||
                        itemViewType == DiaryViewType.NOTE ||
                        itemViewType == DiaryViewType.CHALLENGE ||
                        itemViewType == DiaryViewType.CLUB_EVENT) {
                        // Only these card types are cast to DiaryDayItem; one that is not full
                        // grid gets the 1032 px main-column width, leaving the spacing width
                        // beside it.
                        if (!(item as DiaryDayItem).isFullGrid) {
                            return screenWidth - itemSpacing
                        }
                    }
                }

                // Any other view type, and full-grid cards, take the whole row.
                return screenWidth
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // An IndexOutOfBoundsException during layout is logged as a warning and that layout pass
        // is skipped, not rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.w("recreating the adapter list")
        }
    }
}
