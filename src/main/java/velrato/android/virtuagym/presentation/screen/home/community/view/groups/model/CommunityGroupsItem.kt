/*
 * List item with view type 0 and a fixed uniqueId.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem

class CommunityGroupsItem : ListItem {

    override val uniqueId: Long get() {
        // 0 + Long.MIN_VALUE gives Long.MIN_VALUE, the lowest id a Long can hold.
        return getViewType() + Long.MIN_VALUE
    }

    override fun getViewType(): Int {
        return 0
    }

}
