/*
 * Marks the compose entry of the community list by a fixed view type.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityAdapterViewType

class CommunityStreamComposeItem : ListItem {
    /**
     * Adding Long.MIN_VALUE turns a view type such as 5 into the negative id Long.MIN_VALUE + 5.
     */
    override val uniqueId: Long
        get() = getViewType().toLong() + Long.MIN_VALUE

    override fun getViewType(): Int {
        return HomeCommunityAdapterViewType.COMMUNITY_STREAM_COMPOSE_ITEM
    }
}
