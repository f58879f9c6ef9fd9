/*
 * Reports a thumbnail click on a nested row to the day list's listener as one on the linked item,
 * together with the thumbnail source of the activity whose row was clicked.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder

class LinkedItemThumbnailClickedListener(
    val viewHolder: TrainingDetailsDorteNorItemViewHolder
) : TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener {

    override fun onThumbnailClicked(item: ActivityDiaryDayItem) {
        viewHolder.listeners.thumbnailClickListener.onThumbnailClicked(
            viewHolder.item,
            item.thumbnailSource
        )
    }
}
