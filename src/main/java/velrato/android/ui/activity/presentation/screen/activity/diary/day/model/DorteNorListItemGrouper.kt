package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import javax.inject.Inject

/**
 * Puts linked activities together: an activity linked to the next one in order starts a run that
 * takes every following activity up to and including the first one not linked on; each run of
 * two or more becomes one item made by the given factory. Other items keep their place.
 */
class DorteNorListItemGrouper @Inject constructor() {

    fun group(
        items: List<ListItem>,
        createLinkedItem: (List<LinkableActivityListItem>) -> ListItem
    ): ArrayList<ListItem> {
        val result = ArrayList<ListItem>()
        var run = mutableListOf<LinkableActivityListItem>()

        fun closeRun() {
            when (run.size) {
                0 -> Unit
                1 -> result.add(run[0])
                else -> result.add(createLinkedItem(run))
            }
            run = mutableListOf()
        }

        for (item in items) {
            if (item is LinkableActivityListItem && (run.isNotEmpty() || item.isLinked())) {
                run.add(item)
                if (!item.isLinked()) closeRun()
            } else {
                closeRun()
                result.add(item)
            }
        }
        closeRun()
        return result
    }
}
