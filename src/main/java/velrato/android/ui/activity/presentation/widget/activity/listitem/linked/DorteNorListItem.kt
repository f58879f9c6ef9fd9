/*
 * Wraps a list of linkable items as one list row with a fixed view type.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

open class DorteNorListItem<Item : LinkableActivityListItem>(val dorteNor: List<Item>) : ListItem {
    /** The linked activities, under the name their readers use. */
    val activities: List<Item> get() = dorteNor

    final override val uniqueId: Long
        get() {
            // Sums the activity ids, e.g. ids 3 and 4 give 7; an empty list gives 0.
            var uniqueId: Long = 0
            for (item in dorteNor) {
                uniqueId += item.getActivityId()
            }

            return uniqueId
        }

    final override fun getViewType(): Int {
        return 2
    }
}
