package velrato.android.common.presentation.selection

import velrato.android.common.presentation.adapter.ListItem

/**
 * Keeps the selection over [items]: only items that are [Selectable] can be selected, and the
 * selection lives in the items themselves.
 */
class Selector<T : ListItem> {

    var items: List<T> = emptyList()

    fun select(item: T) {
        (item as? Selectable)?.select()
    }

    fun deselect(item: T) {
        (item as? Selectable)?.deselect()
    }

    fun deselectAll() {
        items.forEach { deselect(it) }
    }

    /** Forgets the selection of every item. */
    fun clear() = deselectAll()

    fun getSelectedItems(): List<T> = items.filter { it is Selectable && it.isSelected }

    /** True when every selectable item is selected and there is at least one. */
    fun isAllSelected(): Boolean {
        val selectable = items.filterIsInstance<Selectable>()
        return selectable.isNotEmpty() && selectable.all { it.isSelected }
    }

    fun hasMultipleSelected(): Boolean = getSelectedItems().size > 1
}
