/*
 * Gathers the six listeners that a linked activities row of a training day passes its events to.
 * It is typed on the inner activity kind and on the linked item that holds those activities, so
 * each callback gets the linked item type the row was built for. All listeners are fixed at
 * construction. The two interfaces here cover thumbnail taps and long clicks, and the rest come
 * from the view holder types.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectDorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * The listeners that a linked activities row of a training day hands its clicks, long clicks,
 * thumbnail clicks, checkbox changes, drags and partial swipes to.
 */
class ActivityDiaryDayDorteNorListeners<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>>(
    val itemClickListener: DorteNorItemViewHolder.OnItemClickedListener<InnerItem, Item>,
    val onCheckBoxChangedListener: CanSelectDorteNorItemViewHolder.OnCheckBoxChangedListener<InnerItem, Item>,
    val thumbnailClickListener: OnThumbnailClickedListener<InnerItem, Item>,
    val longClickListener: OnLongClickedListener<InnerItem, Item>,
    val dragListener: ActivityActionModeViewHolder.OnDragListener,
    val partialSwipeListener: TrainingDetailsActivityItemViewHolderBuilder.OnPartialSwipeListener
) {

    /**
     * Called with the linked item rather than one of its inner activities, along with a thumbnail
     * source that may be null.
     */
    interface OnThumbnailClickedListener<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> {
        fun onThumbnailClicked(item: Item, thumbnailSource: String?)
    }

    interface OnLongClickedListener<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> {
        fun onLongClicked(item: Item)
    }
}
