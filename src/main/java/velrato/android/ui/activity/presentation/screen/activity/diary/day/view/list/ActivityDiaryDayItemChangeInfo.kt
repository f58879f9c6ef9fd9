package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import androidx.recyclerview.widget.RecyclerView

/**
 * The pre-layout record of a training day row whose change carried one of these actions as its
 * payload, so that the item animator can play the matching transition.
 */
class ActivityDiaryDayItemChangeInfo(val action: ChangeAction) : RecyclerView.ItemAnimator.ItemHolderInfo() {

    enum class ChangeAction {
        SELECTION_CHANGED,
        ENTER_ACTION_MODE_REORDER,
        ENTER_ACTION_MODE_SELECT,
        EXIT_ACTION_MODE
    }
}
