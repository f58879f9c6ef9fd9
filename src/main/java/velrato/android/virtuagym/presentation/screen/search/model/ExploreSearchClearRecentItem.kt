package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.presentation.adapter.ListItem

/** The row under the recent searches that clears them. */
object ExploreSearchClearRecentItem : ListItem {

    const val VIEW_TYPE = 3

    override val uniqueId: Long
        get() = Long.MIN_VALUE

    override fun getViewType() = VIEW_TYPE
}
