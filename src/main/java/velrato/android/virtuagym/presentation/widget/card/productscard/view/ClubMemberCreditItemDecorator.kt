/*
 * Draws the divider drawable under every attached child except the last. Each divider spans the
 * width inside the parent's left and right padding.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class ClubMemberCreditItemDecorator constructor(
    private val divider: Drawable?
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // This value is an inclusive upper bound. With 4 children, i runs from 0 to 2, so no
        // divider follows the fourth child. With 0 or 1 children the range is empty.
        val childCount = parent.childCount - 2
        for (i in 0..childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // Each divider begins just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }
}
