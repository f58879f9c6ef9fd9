/*
 * List item for the "more" card, using the view type GroupCardViewType.VIEW_TYPE_MORE.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardViewType

class GroupCardMoreItem : ListItem {

    override val uniqueId: Long get() {
        // The fixed id 2147483647 keeps this item apart from group items, whose ids are their
        // group ids, unless a group has that id.
        return Integer.MAX_VALUE.toLong()
    }

    override fun getViewType(): Int {
        return GroupCardViewType.VIEW_TYPE_MORE
    }
}
