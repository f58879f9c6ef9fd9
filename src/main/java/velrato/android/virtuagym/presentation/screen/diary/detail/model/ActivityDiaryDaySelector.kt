package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selector
import javax.inject.Inject

/**
 * The selection over the training details list: the items shown for the day, of which the
 * selectable ones can be ticked for the bottom menu's actions (link, copy, move, delete, done).
 */
class ActivityDiaryDaySelector @Inject constructor() {

    private val selector = Selector<ListItem>()

    var items: List<ListItem>
        get() = selector.items
        set(value) {
            selector.items = value
        }

    @get:JvmName("selectedItemList")
    val selectedItems: List<ListItem>
        get() = selector.getSelectedItems()

    fun getSelectedItems(): List<ListItem> = selector.getSelectedItems()

    fun select(item: ListItem) = selector.select(item)

    fun deselect(item: ListItem) = selector.deselect(item)

    fun deselectAll() = selector.deselectAll()

    /** Unticks every item; done after an action on the selection has run. */
    fun clearSelection() = selector.clear()

    fun isAllSelected(): Boolean = selector.isAllSelected()
}
