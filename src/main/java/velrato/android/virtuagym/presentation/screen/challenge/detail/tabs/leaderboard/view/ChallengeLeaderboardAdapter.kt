/*
 * Registers the delegates for the two leaderboard view types on the shared multi-type adapter and
 * adds appending for later pages. Each key must match the view type its item reports: header is 1,
 * participant row is 2.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem

/**
 * The leaderboard list: the header, then one row per participant; pages are added below.
 */
class ChallengeLeaderboardAdapter : MultiViewTypeAdapter() {

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ChallengeLeaderboardHeaderItem.VIEW_TYPE, ChallengeLeaderboardHeaderItemDelegateAdapter())
        put(ChallengeLeaderboardUserItem.VIEW_TYPE, ChallengeLeaderboardUserItemDelegateAdapter())
    }

    override fun getDelegates() = delegates

    fun addItems(newItems: List<ListItem>) {
        // New rows go after the existing ones, and only their range is reported as inserted. For
        // example, 8 items plus a page of 30 inserts positions 8 to 37.
        val start = items.size
        items = items + newItems
        notifyItemRangeInserted(start, newItems.size)
    }
}
