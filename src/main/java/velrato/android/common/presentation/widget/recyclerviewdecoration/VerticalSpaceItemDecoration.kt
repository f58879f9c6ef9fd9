/*
 * Spaces a vertical list's rows and can draw dividers: getItemOffsets reserves the gap under each
 * row but the last, and onDraw paints a line inside those same gaps before the rows are drawn.
 */
package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [verticalSpaceHeight] pixels below every item but the last; with [displayDivider] a thin
 * line is drawn in the middle of each gap.
 */
class VerticalSpaceItemDecoration(
    private val verticalSpaceHeight: Int,
    private val displayDivider: Boolean
) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint().apply { color = Color.LTGRAY }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION (-1) would pass the second test, so it is ruled out first; with 5 items,
        // positions 0–3 get the gap and 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = verticalSpaceHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!displayDivider) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // The middle of the gap: with a 16px gap the 1px line runs from bottom + 8 to bottom +
            // 9, across the list's padded width.
            val y = child.bottom + verticalSpaceHeight / 2f
            canvas.drawRect(parent.paddingLeft.toFloat(), y, (parent.width - parent.paddingRight).toFloat(), y + 1f, dividerPaint)
        }
    }
}
