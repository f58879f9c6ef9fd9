/*
 * Header row of the group detail list, holding the group id, an optional title and the members.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.adapter.ListItem

class GroupHeaderItem(
    val groupId: Int,
    val title: String?,
    val members: List<UserCompact>
) : ListItem {
    override fun getViewType(): Int {
        return GroupDetailAdapterViewType.Companion.HEADER
    }

    /**
     * A constant id of Int.MIN_VALUE widened to Long (-2147483648), so the header keeps one
     * identity across list updates.
     */
    override val uniqueId: Long
        get() = Int.MIN_VALUE.toLong()
}
