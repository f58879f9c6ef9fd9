package velrato.android.virtuagym.presentation.screen.group.overview.model

import velrato.android.common.presentation.adapter.ListItem

class GroupOverviewItem
/**
 * Creates a Group item to be shown in the Group Overview list
 * @param groupId the group id
 * @param name the group name
 * @param avatar the group avatar string url
 */
    (
    val groupId: Int,
    val name: String,
    val avatar: String?
) : ListItem {

    // Null when no badge is to be shown.
    var badgeCount: Int? = null

    // Fixed view type 2, which the adapter uses to pick the row layout for group items.
    override fun getViewType(): Int = 2

    override val uniqueId: Long get() {
        // The group id doubles as the stable list id, so ids must be unique within one list.
        return groupId.toLong()
    }

}
