package velrato.android.ui.activity.domain.model.activity

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * Tells whether the selected list items may be linked into one group, or a group among them
 * taken apart. Linking takes two or more activities, each of a kind that can be linked, that
 * don't already form one group; unlinking takes a selection holding a group.
 */
class SelectionLinkableValidator {

    fun canBeLinked(items: List<ListItem>): Boolean {
        if (items.isEmpty() || (items.size == 1 && items[0] is DorteNorListItem<*>)) return false
        var activities = 0
        for (item in items) {
            activities += when (item) {
                is DorteNorListItem<*> -> item.dorteNor.size
                is LinkableActivityListItem -> if (item.canBeLinked()) 1 else return false
                else -> return false
            }
        }
        return activities >= 2
    }

    fun canBeUnlinked(items: List<ListItem>): Boolean = items.any { it is DorteNorListItem<*> }

    fun isLinkable(items: List<ListItem>) = canBeLinked(items)

    fun isUnLinkable(items: List<ListItem>) = canBeUnlinked(items)
}
