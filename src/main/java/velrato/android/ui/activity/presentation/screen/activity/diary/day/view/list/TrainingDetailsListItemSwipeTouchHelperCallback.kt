/*
 * Turns horizontal swipes on diary rows into left or right callbacks without dismissing the row.
 * onChildDraw stores the latest offset, paints the action background and installs a touch listener
 * that flags the release. convertToAbsoluteDirection reads that offset to set swipeDirection and
 * pendingSwipe, and returns NO_DIRECTION once after the release so the row springs back. When the
 * row is drawn again at offset zero with pendingSwipe set, the listener receives the adapter
 * position. getSwipeDirs limits the directions for each row.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.content.Context
import android.graphics.Canvas
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsDorteNorItemViewHolder

@Suppress("DEPRECATION")
class TrainingDetailsListItemSwipeTouchHelperCallback(
    val context: Context,
    val swipeThreshold: Int,
    listener: OnSwipeListener
) : ItemTouchHelper.SimpleCallback(NO_DIRECTION, ItemTouchHelper.LEFT + ItemTouchHelper.RIGHT) {

    interface OnSwipeListener {
        fun onSwipeLeft(position: Int)
        fun onSwipeRight(position: Int)
    }

    companion object {
        const val NO_DIRECTION = 0
    }

    val swipeListener: OnSwipeListener = listener

    /**
     * These fields are shared by onChildDraw and convertToAbsoluteDirection, and every swiped
     * holder overwrites them.
     */
    var swipedViewHolder: RecyclerView.ViewHolder? = null
    var swipeOffset = 0f
    var swipeDirection = 0
    var pendingSwipe = false
    var ignoreSwipe = false
    var hapticTriggered = false

    /**
     * A positive offset sets RIGHT and a negative one sets LEFT, while pendingSwipe needs the
     * threshold. With swipeThreshold 200, an offset of -250 gives LEFT and true, and 150 gives
     * RIGHT and false. A zero offset leaves both unchanged.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {

        when {
            // Set the swipe details.
            swipeOffset > 0 -> {
                this.swipeDirection = ItemTouchHelper.RIGHT
                pendingSwipe = swipeOffset >= swipeThreshold
            }

            swipeOffset < 0 -> {
                this.swipeDirection = ItemTouchHelper.LEFT
                pendingSwipe = swipeOffset <= -swipeThreshold
            }
        }

        // ignoreSwipe is cleared here, so one release suppresses only the next direction answer.
        if (ignoreSwipe) {
            ignoreSwipe = false
            return NO_DIRECTION
        }

        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    /**
     * A swipeable row that is both draggable and today keeps the constructor's LEFT and RIGHT.
     * Draggable alone allows only LEFT, today alone only RIGHT, and neither or not swipeable
     * allows none. Other holders keep the defaults.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

        if (viewHolder is SwipeableViewHolder) {
            val swipeable = viewHolder as SwipeableViewHolder
            return if (swipeable.isSwipeable()) {
                when {
                    // Both directions: use the default swipe directions.
                    swipeable.isDraggable() && swipeable.isActivityToday() -> {
                        super.getSwipeDirs(recyclerView, viewHolder)
                    }

                    swipeable.isDraggable() -> {
                        ItemTouchHelper.LEFT
                    }

                    swipeable.isActivityToday() -> {
                        ItemTouchHelper.RIGHT
                    }

                    else -> NO_DIRECTION
                }
            } else {
                NO_DIRECTION
            }
        } else {
            return super.getSwipeDirs(recyclerView, viewHolder)
        }
    }

    @Suppress("DEPRECATION")
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        // Only this holder type supplies an item here, so other holders keep the default colour
        // and icon unless the linked check below applies.
        val currentItem = if (viewHolder is TrainingDetailsActivityItemViewHolder) viewHolder.currentItem else null

        // Locked items get a different background color and icon.
        var backgroundColor = ContextCompat.getColor(context, R.color.brand_accent)
        var icon = R.drawable.ic_menu_delete
        if (currentItem?.isReadOnly == true) {
            backgroundColor = ContextCompat.getColor(context, R.color.neutral_20)
            icon = R.drawable.ic_lock_small
        }

        if (viewHolder is TrainingDetailsDorteNorItemViewHolder) {
            val linkedActivity = (viewHolder as TrainingDetailsDorteNorItemViewHolder).item
            val linkedItems = linkedActivity.activities
            // all returns true for an empty list, so a linked row with no activities is drawn
            // locked.
            if (linkedItems.all { it.isReadOnly }) {
                backgroundColor = ContextCompat.getColor(context, R.color.neutral_20)
                icon = R.drawable.ic_lock_small
            }
        }


        when (actionState) {
            ItemTouchHelper.ACTION_STATE_SWIPE -> {

                // Cache the swiped view holder and update the offset.
                swipedViewHolder = viewHolder
                // A released touch makes the item swipe back instead of being dismissed.
                recyclerView.setOnTouchListener { _, event ->
                    ignoreSwipe = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
                    // Returning false leaves the event to the RecyclerView, and every swipe frame
                    // replaces this listener.
                    false
                }
                swipeOffset = dX

                // The action fires only after the row has passed the threshold and come back to
                // zero. pendingSwipe is cleared first so that later zero frames do not repeat it.
                if (pendingSwipe && dX == 0f) {
                    // Swipe complete, perform the action.
                    pendingSwipe = false
                    hapticTriggered = false

                    // swipedViewHolder was assigned just above, so the !! cannot fail. A holder
                    // without an adapter position gets no callback, but the pending flag is still
                    // cleared.
                    val position = swipedViewHolder!!.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        when (swipeDirection) {
                            ItemTouchHelper.LEFT -> swipeListener.onSwipeLeft(position)
                            ItemTouchHelper.RIGHT -> swipeListener.onSwipeRight(position)
                        }
                    }
                }

                // Perform some haptic feedback when threshold reached.
                if (swipeOffset >= swipeThreshold || swipeOffset <= -swipeThreshold) {
                    // Feedback fires once per crossing: with threshold 200, offsets 210 and then
                    // 230 buzz once, and dropping to 150 rearms it.
                    if (!hapticTriggered) {
                        recyclerView.performHapticFeedback(
                            HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                        )
                        hapticTriggered = true
                    }
                }

                // Reset haptic feedback when threshold unreached.
                if (swipeOffset < swipeThreshold && swipeOffset > -swipeThreshold) {
                    hapticTriggered = false
                }
            }
        }

        // The duplicate side always uses brand_secondary, while the other side uses the delete or
        // lock choice made above.
        RecyclerViewSwipeDecorator.Builder(
            canvas,
            recyclerView,
            viewHolder,
            dX,
            actionState
        ).setBackgroundColorRes(icon = R.drawable.ic_duplicate,
                                backgroundColor = ContextCompat.getColor(context, R.color.brand_secondary),
                                alignment = SwipeIconAlignment.LEFT)
            .setBackgroundColorRes(icon = icon,
                                   backgroundColor = backgroundColor,
                                   alignment = SwipeIconAlignment.RIGHT)
            .draw()


        // The default drawing runs after the decorator and moves the row over the background just
        // painted.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * The constructor passes NO_DIRECTION as the drag flags, so rows are never reordered.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Not Implemented.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swipe actions are handled in onChildDraw.
    }
}
