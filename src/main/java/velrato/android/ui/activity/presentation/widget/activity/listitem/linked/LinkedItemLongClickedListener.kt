/*
 * Forwards a long click on any nested activity row to the day list's long-click listener as a long
 * click on the whole linked item; the nested row's own item is not passed on.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder

class LinkedItemLongClickedListener(val viewHolder: TrainingDetailsDorteNorItemViewHolder) :
    TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener {

    override fun onLongClicked(item: ActivityDiaryDayItem) {
        with(viewHolder) {
            listeners.longClickListener.onLongClicked(this.item)
        }
    }
}
