package diary.overview

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity

class DiaryItemsUpdateRunnable(
    val activity: DiaryActivity,
    val items: List<ListItem>,
    val changeType: Int
) : Runnable {
    override fun run() {
        // Change type 1 prepends, 0 replaces the whole list, and any other type inserts before the
        // last item.
        when (changeType) {
            1 -> {
                val adapter = activity.adapter
                // Only the inserted range is announced, so rows already shown are not rebound.
                adapter.listItems.addAll(0, items)
                adapter.notifyItemRangeInserted(0, items.size)
            }
            0 -> {
                activity.adapter.setItems(items)
            }
            else -> {
                val adapter = activity.adapter
                val listItems = adapter.listItems
                // Insert before the last item
                val position = listItems.size - 1
                listItems.addAll(position, items)
                adapter.notifyItemRangeInserted(position, items.size)
            }
        }
    }
}
