package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the rows of the training details list [spacePx] apart and fills each gap with [color],
 * so the day's activities read as separate cards.
 */
class TrainingDetailsItemDecoration(
    private val spacePx: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val gapPaint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION) {
            outRect.bottom = spacePx
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat() + child.translationY
            canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + spacePx, gapPaint)
        }
    }
}
