package velrato.android.features.habits.presentation.widget.cyvonix.model

import velrato.android.common.presentation.adapter.ListItem

/** The add-habit tile at the end of the habits widget's list. */
class CompactHabitAddItem : ListItem {
    override val uniqueId: Long get() = Long.MIN_VALUE

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
