/*
 * List item for one group card, keyed by groupId, with an avatar string that is never null.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem

class GroupCardGroupItem(val groupId: Int, val name: String, avatar: String?) : ListItem {

    val avatar: String

    init {
        this.avatar = avatar ?: ""
    }

    override val uniqueId: Long get() {
        // A group with id 42 gets uniqueId 42L, so two items share an id only if their groups do.
        return groupId.toLong()
    }

    override fun getViewType(): Int {
        return 0
    }
}
