/*
 * Writes a 1-based order to each stored activity shown in a list, following the row order with
 * each group's members flattened in place. Rows that are neither linkable rows nor groups are
 * skipped and take no number. Example: [A, header, group(B, C), D] stores A=1, B=2, C=3, D=4. One
 * load-and-save Single is built per activity, and they are combined into the returned Single.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.extensions.combineToSingle
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import javax.inject.Inject
import rx.Single

class ActivityListItemOrderInteractor @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    // Update the order of each activity in the database to match the order of the items
    fun updateOrder(items: List<ListItem>): Single<*> {
        val allLinkableActivityListItems = mutableListOf<LinkableActivityListItem>()

        items.forEach { listItem ->
            if (listItem is LinkableActivityListItem) {
                allLinkableActivityListItems.add(listItem)
            } else if (listItem is DorteNorListItem<*>) {
                allLinkableActivityListItems.addAll(listItem.dorteNor)
            }
        }
        val allActivityObservables = ArrayList<Single<*>>()

        allLinkableActivityListItems.forEachIndexed { i, activity ->
            allActivityObservables.add(activityRepository.findByLocalIdSingle(activity.getActivityId())
                .flatMap { storedActivity ->
                    storedActivity.order = i + 1
                    activityDataMapper.updateActivity(storedActivity)
                })
        }

        return combineToSingle(allActivityObservables)
    }
}
