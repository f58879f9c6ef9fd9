/*
 * Turns a long press on a diary list row into a long-click callback on its view holder. The type
 * value decides which holder class is expected and which listener gets the current item. Returning
 * true consumes the press, while false leaves it unhandled.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsDorteNorItemViewHolder

class ItemLongClickListener(val viewHolder: CanMoveActivityItemViewHolder, val type: Int) :
    View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (type) {
            0 -> {
                // Type 0 needs a TrainingDetailsActivityItemViewHolder; any other holder makes
                // this cast throw ClassCastException.
                viewHolder as TrainingDetailsActivityItemViewHolder
                viewHolder.onLongClickedListener?.onLongClicked(viewHolder.currentItem)
                return true
            }
            else -> {
                viewHolder as TrainingDetailsDorteNorItemViewHolder
                // Long clicks only start an action while the item is in its default mode
                if (viewHolder.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
                    viewHolder.listeners.longClickListener.onLongClicked(viewHolder.item)
                    return true
                }
                // Outside DEFAULT mode the press is not consumed, so the system treats the long
                // press as unhandled.
                return false
            }
        }
    }
}
