/*
 * Stores whether a nested row's swipe is going to become full in the linked holder's
 * partiallySwiped flag. It then reports the linked holder itself, not the nested one, to the day
 * list's partial-swipe listener.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder

class LinkedItemPartialSwipeListener(val viewHolder: TrainingDetailsDorteNorItemViewHolder) :
    TrainingDetailsActivityItemViewHolderBuilder.OnPartialSwipeListener {

    override fun onPartialSwipe(holder: CanMoveActivityItemViewHolder?, isGoingToBeFullySwiped: Boolean) {
        with(viewHolder) {
            partiallySwiped = isGoingToBeFullySwiped
            listeners.partialSwipeListener.onPartialSwipe(this, isGoingToBeFullySwiped)
        }
    }
}
