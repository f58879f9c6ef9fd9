/*
 * Multi-view-type adapter for the habit week widget that resolves each view type through
 * delegateAdapters. That map must be assigned before the base adapter asks for delegates, or
 * lateinit throws. Item ids come from each item's uniqueId.
 */
package velrato.android.features.habits.presentation.widget.cyvonix.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.habits.domain.model.habit.HabitWeek

class HabitWeekWidgetAdapter : MultiViewTypeAdapter() {
    var items2 = listOf<ListItem>()
    lateinit var delegateAdapters: SparseArray<ViewTypeDelegateAdapter>

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> {
        return delegateAdapters
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).uniqueId
    }

    companion object

    /**
     * Both delegate adapters forward taps here: habit cards call onHabitClicked and the add tile
     * calls onAddHabitClicked.
     */
    interface Listener {
        fun onHabitClicked(habitWeek: HabitWeek)
        fun onAddHabitClicked()
    }
}
