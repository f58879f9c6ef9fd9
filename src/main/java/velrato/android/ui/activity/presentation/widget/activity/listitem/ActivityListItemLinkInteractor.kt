/*
 * Merges the selected rows of an activity list into one grouped row, and splits selected groups
 * back into single rows, rewriting the caller's mutable list in place before touching storage.
 * Each affected activity is loaded through ActivityRepository, has its isSuperSet flag changed, is
 * marked dirty and is saved through ActivityDataMapper. The item's linked flag changes only inside
 * the map that follows that save. Linking then passes the rewritten list to
 * ActivityListItemOrderInteractor so the stored order follows the new row order.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.extensions.combineToSingle
import velrato.android.common.extensions.singleIoToMain
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import javax.inject.Inject
import rx.Single

class ActivityListItemLinkInteractor @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var orderInteractor: ActivityListItemOrderInteractor

    /**
     * The caller's list is rewritten as soon as this is called, before anything subscribes; the
     * returned Single emits that same list once the link writes and the reorder have been
     * combined.
     */
    fun linkSelected(
        items: MutableList<ListItem>,
        createLinkedItem: (List<LinkableActivityListItem>) -> DorteNorListItem<out LinkableActivityListItem>
    ): Single<List<ListItem>> {
        // Rows that stay as they are: unselected rows, selected rows of other kinds, and selected
        // linkable rows whose canBeLinked() is false.
        val nonLinkedItems = mutableListOf<ListItem>()
        // Members of the new group, taken from selected linkable rows and from the members of any
        // selected existing group, so selecting a group together with more rows merges them all
        // into one group.
        val linkableListItems = mutableListOf<LinkableActivityListItem>()

        // 1. Find all the items to link, as well as the position to place the new DorteNorListItem
        var linkedListItemPosition = -1
        items.forEachIndexed { index, listItem ->
            if (listItem !is Selectable || !listItem.isSelected) {
                nonLinkedItems.add(listItem)
                return@forEachIndexed
            }

            if (listItem is LinkableActivityListItem || listItem is DorteNorListItem<*>) {
               if (linkedListItemPosition == -1) {
                    // The first LinkableActivityListItem or DorteNorListItem in the list is used as the position
                    // for the new DorteNorListItem.

                   // The item at linkedListItemPosition is either a LinkableActivityListItem or a DorteNorListItem
                   // In either case, we want to use the item as the position for the new DorteNorListItem
                    linkedListItemPosition = index
                }

                when (listItem) {
                    is LinkableActivityListItem -> {
                        if (listItem.canBeLinked()) {
                            linkableListItems.add(listItem)
                        } else {
                            nonLinkedItems.add(listItem)
                        }
                    }
                    is DorteNorListItem<*> -> {
                        linkableListItems.addAll(listItem.dorteNor)
                    }
                }
            } else {
                // Selected non-linkable item
                nonLinkedItems.add(listItem)
            }
        }

        // 2. Create the new DorteNorListItem and add it to the list
        val dorteNorListItem = createLinkedItem(linkableListItems)
        // The index comes from the original list but is used on the shorter surviving list.
        // Example: [A, B*, C*, D] with B and C selected gives position 1 and survivors [A, D], so
        // the result is [A, group, D]; an index past the end appends the group instead.
        if (linkedListItemPosition < nonLinkedItems.size) {
            nonLinkedItems.add(linkedListItemPosition, dorteNorListItem)
        } else {
            nonLinkedItems.add(dorteNorListItem)
        }

        // 3. Update the items to skip the linked items and add the new DorteNorListItem
        items.clear()
        // The caller's list is replaced in place, so anything holding a reference to it sees the
        // new rows at once.
        items.addAll(nonLinkedItems)

        // 4. Update each linked activity in the database
        val observableList = ArrayList<Single<*>>()

        for (i in 0 until linkableListItems.size - 1) {
            val linkableListItem = linkableListItems[i]
            // Rows already flagged as linked, such as members of a merged group, need no database
            // write.
            if (linkableListItem.isLinked()) {
                // This one is already linked
                continue
            }
            // Each write is wrapped in singleIoToMain, and setLinked(true) runs in the map only
            // after updateActivity has emitted.
            observableList.add(singleIoToMain(activityRepository.findByLocalIdSingle(linkableListItem.getActivityId())
                .flatMap { activity ->
                    activity.apply {
                        isSuperSet = true
                        markAsDirty()
                    }
                    activityDataMapper.updateActivity(activity)
                }
                .map {
                    linkableListItem.setLinked(true)
                    linkableListItem
                })
            )
        }

        // Order is rewritten only after the link writes have been combined, so it works from the
        // final grouping in items.
        return combineToSingle(observableList)
            .flatMap { orderInteractor.updateOrder(items) } // Update the activity order after linking
            .map { items }
    }

    /**
     * Each selected group is replaced in place by its members in their stored order; unselected
     * rows and selected rows of other kinds stay where they are. Only members still flagged as
     * linked get a database write.
     */
    fun unlinkSelected(items: MutableList<ListItem>): Single<List<LinkableActivityListItem>> {
        val nonLinkedActivityListItems = mutableListOf<ListItem>()
        val linkedActivityListItems = mutableListOf<LinkableActivityListItem>()
        items.forEach { listItem ->
            if (listItem is Selectable && listItem.isSelected && listItem is DorteNorListItem<*>) {
                linkedActivityListItems.addAll(listItem.dorteNor)
                nonLinkedActivityListItems.addAll(listItem.dorteNor)
            } else {
                nonLinkedActivityListItems.add(listItem)
            }
        }

        items.clear()
        items.addAll(nonLinkedActivityListItems)

        val observableList = ArrayList<Single<*>>()

        linkedActivityListItems.forEach { linkableListItem ->
            if (!linkableListItem.isLinked()) {
                // This one is already unlinked
                return@forEach
            }
            val single = singleIoToMain(activityRepository.findByLocalIdSingle(linkableListItem.getActivityId())
                .flatMap { activity ->
                    activity.apply {
                        isSuperSet = false
                        markAsDirty()
                    }
                    activityDataMapper.updateActivity(activity)
                }
                .map {
                    linkableListItem.setLinked(false)
                    linkableListItem
                })
            observableList.add(single)
        }
        // Each combined Single maps to its own member row, which is what this cast relies on.
        @Suppress("UNCHECKED_CAST")
        return combineToSingle(observableList).map { it as List<LinkableActivityListItem> }
    }
}
