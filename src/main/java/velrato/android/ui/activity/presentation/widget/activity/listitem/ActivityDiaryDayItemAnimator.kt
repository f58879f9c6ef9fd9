/*
 * Turns change payloads into selection and action-mode updates on list view holders, and shows
 * added items without any animation. recordPreLayoutInformation wraps the first payload of a plain
 * change in an ActivityDiaryDayItemChangeInfo. RecyclerView then passes that info back as preInfo
 * to animateChange. animateChange acts on the stored action before the default change animation
 * runs.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayItemChangeInfo

class ActivityDiaryDayItemAnimator : DefaultItemAnimator() {

    /**
     * Marks the add as finished at once and returns false, so no add animation is scheduled.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        dispatchAddFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean {
        if (preInfo is ActivityDiaryDayItemChangeInfo) {
            val info = preInfo
            // The safe casts skip holders that lack the target interface, and any other action
            // falls to the empty branch.
            when (info.action) {
                ActivityDiaryDayItemChangeInfo.ChangeAction.SELECTION_CHANGED -> (newHolder as? SelectableViewHolder)?.updateSelection()
                ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_REORDER -> (newHolder as? ActivityActionModeViewHolder)?.enterActionMode()
                ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_SELECT -> (newHolder as? ActivityActionModeViewHolder)?.enterActionMode()
                ActivityDiaryDayItemChangeInfo.ChangeAction.EXIT_ACTION_MODE -> (newHolder as? ActivityActionModeViewHolder)?.exitActionMode()
                else -> {}
            }
        }
        // The default change animation still runs after the action hook.
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
    }

    override fun recordPreLayoutInformation(state: RecyclerView.State, viewHolder: RecyclerView.ViewHolder, changeFlags: Int, payloads: List<Any>): ItemHolderInfo {
        // Applies only when changeFlags is exactly FLAG_CHANGED, with no other flag combined, and
        // at least one payload is present. The first payload must be a ChangeAction, or the cast
        // throws ClassCastException. setFrom copies the holder's bounds and returns the same info
        // object.
        return if (changeFlags == RecyclerView.ItemAnimator.FLAG_CHANGED && payloads.isNotEmpty()) {
            val action = payloads[0] as ActivityDiaryDayItemChangeInfo.ChangeAction
            val changeInfo = ActivityDiaryDayItemChangeInfo(action)
            changeInfo.setFrom(viewHolder)
        } else {
            super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)
        }
    }
}
