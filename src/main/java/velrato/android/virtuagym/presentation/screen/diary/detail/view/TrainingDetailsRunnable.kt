/*
 * Runs one of several UI steps on TrainingDetailsActivity, chosen by the action code fixed at
 * construction, so a single class can back several posted tasks that read the activity's binding
 * and adapter.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.common.extensions.hide
import velrato.android.common.extensions.smoothScrollToBottomOfList
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayItemChangeInfo
import velrato.virtuagym.client.android.R

class TrainingDetailsRunnable(val activity: TrainingDetailsActivity, val action: Int): Runnable {
    override fun run() {
        when(action) {
            0 -> {
                val l = with(activity.binding.list.layoutManager as LinearLayoutManager) { findLastCompletelyVisibleItemPosition() }
                // With 10 items this scrolls only if the last fully visible position is 7 or
                // lower; the value -1, returned when no item is fully visible, also passes.
                if (l < activity.adapter.items.size - 2) {
                    // The app bar is collapsed with animation before the list is scrolled smoothly
                    // toward its bottom.
                    activity.binding.appBarLayout.setExpanded(false, true)
                    activity.binding.list.smoothScrollToBottomOfList(4f)
                }
            }
            // Every item's position is notified with the SELECTION_CHANGED payload instead of a
            // full rebind.
            1 -> for (item in activity.adapter.items) {
                activity.adapter.notifyItemChanged(
                    activity.adapter.items.indexOf(item),
                    ActivityDiaryDayItemChangeInfo.ChangeAction.SELECTION_CHANGED,
                )
            }
            2 -> {
                // The back arrow is shown only while action mode is off.
                if (!activity.isActionModeActive()) {
                    activity.displayBackArrow(activity.binding.toolbar, true)
                }
                activity.showHeartRateBox()
                activity.binding.heartRateBox.hide()
            }
            3 -> activity.exitActionMode()
            else -> {
                // Every action code above 3 shows the verified-success confirmation.
                activity.showConfirmation(activity.getString(R.string.training_detail_verified_success))
            }
        }
    }
}
