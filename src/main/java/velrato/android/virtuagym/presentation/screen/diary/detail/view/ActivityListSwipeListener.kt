/*
 * Routes swipes on training detail list rows to the presenter. A left swipe removes the row at
 * that position from the selection and switches to select mode. A right swipe passes only the
 * position on to the presenter.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem

class ActivityListSwipeListener(private val activity: TrainingDetailsActivity) : TrainingDetailsListItemSwipeTouchHelperCallback.OnSwipeListener {
    override fun onSwipeLeft(position: Int) = with(activity.presenter) {
        when (val item = displayedItems[position]) {
            is ActivityDiaryDayItem -> {
                selectInteractor.selector.deselect(item)
                onItemDeselected()
            }
            is DorteNorDiaryDayListItem -> onLinkedItemSelectionChanged(item, false)
        }
        // Select mode is set after either branch, and also when the item matches neither type.
        setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onSwipeRight(position: Int) {
        activity.presenter.onActivityItemRightSwiped(position)
    }
}
