/*
 * Reports a click on a nested activity row to the day list's click listener as a click on the
 * whole linked item, with the row's position among the linked item's activities.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

class LinkedItemClickedListener(val viewHolder: TrainingDetailsDorteNorItemViewHolder) :
    ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem> {

    override fun onItemClicked(item: ActivityDiaryDayItem) {
        with(viewHolder) {
            // indexOf gives -1 when the clicked item is not in that list.
            item
                .apply { listeners.itemClickListener.onItemClicked(this@with.item, this@with.item.activities.indexOf(this)) }
        }
    }
}
