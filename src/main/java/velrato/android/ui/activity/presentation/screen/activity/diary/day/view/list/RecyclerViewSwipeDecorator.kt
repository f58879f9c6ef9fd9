package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.graphics.Canvas
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the background that a row's swipe reveals: the colour of the side it was pulled away from,
 * with that side's icon centred vertically at the revealed edge.
 */
class RecyclerViewSwipeDecorator private constructor(
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dX: Float,
    private val actionState: Int,
    private val sides: Map<SwipeIconAlignment, Pair<Int, Int>>
) {

    fun draw() {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX == 0f) return
        val itemView = viewHolder.itemView
        // A swipe to the right reveals the left side, one to the left the right side.
        val alignment = if (dX > 0) SwipeIconAlignment.LEFT else SwipeIconAlignment.RIGHT
        val (icon, backgroundColor) = sides[alignment] ?: return
        val area = if (alignment == SwipeIconAlignment.LEFT) {
            Rect(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
        } else {
            Rect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        }
        canvas.save()
        canvas.clipRect(area)
        canvas.drawColor(backgroundColor)
        ContextCompat.getDrawable(recyclerView.context, icon)?.let { drawable ->
            val size = drawable.intrinsicHeight.takeIf { it > 0 } ?: (itemView.height / 3)
            val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: size
            val margin = size
            val top = itemView.top + (itemView.height - size) / 2
            val left = if (alignment == SwipeIconAlignment.LEFT) itemView.left + margin else itemView.right - margin - width
            drawable.setBounds(left, top, left + width, top + size)
            drawable.draw(canvas)
        }
        canvas.restore()
    }

    class Builder(
        private val canvas: Canvas,
        private val recyclerView: RecyclerView,
        private val viewHolder: RecyclerView.ViewHolder,
        private val dX: Float,
        private val actionState: Int
    ) {
        private val sides = mutableMapOf<SwipeIconAlignment, Pair<Int, Int>>()

        /** Sets the icon (a drawable resource) and background colour (a colour value) of a side. */
        fun setBackgroundColorRes(icon: Int, backgroundColor: Int, alignment: SwipeIconAlignment): Builder {
            sides[alignment] = Pair(icon, backgroundColor)
            return this
        }

        fun draw() = RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX, actionState, sides).draw()
    }
}
