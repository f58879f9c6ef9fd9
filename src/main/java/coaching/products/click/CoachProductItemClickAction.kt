/*
 * Sends a product item click to the item's listener with its product: mode 0 reports an edit, any
 * other mode a removal.
 */
package coaching.products.click

import android.view.View
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView

class CoachProductItemClickAction(
        val itemView: CoachProductItemView,
        val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> itemView.listener!!.onEditClick(itemView.product)
            else -> itemView.listener!!.onRemoveClick(itemView.product)
        }
    }
}
