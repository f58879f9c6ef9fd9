/*
 * Holds the listeners and swipe settings that a training day's activity rows are built with. The
 * constructor fixes the click, long-click, thumbnail, drag and detail listeners and the swipe
 * lock. The partial swipe listener, the checkbox listener and the swipe switch are set afterwards.
 * The getters read those fields on every call, so they always reflect the latest values.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder

/**
 * The listeners that every activity row of a training day's list is built with. Selection is
 * offered once a checkbox listener is set; swiping once it is enabled and not locked.
 */
class TrainingDetailsActivityItemViewHolderBuilder(
    val onItemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem>?,
    val onLongClickedListener: OnLongClickedListener?,
    val onThumbnailClickedListener: OnThumbnailClickedListener?,
    val onDragListener: ActivityActionModeViewHolder.OnDragListener?,
    val onAdvanceStateClickedListener: OnAdvanceStateClickedListener?,
    private val lockSwipe: Boolean
) {

    var partialSwipeListener: OnPartialSwipeListener? = null
    var checkBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityDiaryDayItem>? = null
    /**
     * Starts false, so swiping stays locked until it is turned on, even when lockSwipe is false.
     */
    var isSwipeEnabled = false

    val onPartialSwipeListener get() = partialSwipeListener

    val onCheckBoxChangedListener get() = checkBoxChangedListener

    val selectionEnabled get() = checkBoxChangedListener != null

    /**
     * For example, lockSwipe false with isSwipeEnabled true gives false; lockSwipe true or
     * isSwipeEnabled false gives true.
     */
    val swipeLocked get() = lockSwipe || !isSwipeEnabled

    interface OnLongClickedListener {
        fun onLongClicked(item: ActivityDiaryDayItem)
    }

    interface OnThumbnailClickedListener {
        fun onThumbnailClicked(item: ActivityDiaryDayItem)
    }

    /**
     * Each callback gets the day item whose control was tapped; the last two also get a position
     * that the caller supplies.
     */
    interface OnAdvanceStateClickedListener {
        fun onDurationClicked(item: ActivityDiaryDayItem)
        fun onDistanceClicked(item: ActivityDiaryDayItem)
        fun onSpeedClicked(item: ActivityDiaryDayItem)
        fun onRestClicked(item: ActivityDiaryDayItem)
        fun addSet(item: ActivityDiaryDayItem)
        fun onSetEditRequested(item: ActivityDiaryDayItem, setPosition: Int)
        fun onRestSetClicked(item: ActivityDiaryDayItem, position: Int)
    }

    interface OnPartialSwipeListener {
        fun onPartialSwipe(holder: CanMoveActivityItemViewHolder?, isGoingToBeFullySwiped: Boolean)
    }
}
