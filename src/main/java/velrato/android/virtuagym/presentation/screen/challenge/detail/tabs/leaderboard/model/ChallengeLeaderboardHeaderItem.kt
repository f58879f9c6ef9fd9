package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder

/**
 * The head of a challenge leaderboard: the ranking options with the chosen one, the podium (the
 * first three rows) and the logged in member's own row, when the member is on the leaderboard.
 */
class ChallengeLeaderboardHeaderItem(
    val options: List<ChallengeLeaderboardRankOption>,
    var selectedOption: ChallengeLeaderboardRankOption,
    val listener: ChallengeLeaderboardHeaderItemViewHolder.OnLeaderboardRankTypeChangedListener?,
    var featuredLeaderboardUsers: List<ChallengeLeaderboardUserItem> = emptyList(),
    var user: ChallengeLeaderboardUserItem? = null
) : ListItem {

    companion object {
        const val VIEW_TYPE = 1
    }

    val selectedFilter: ChallengeLeaderboardRankOption
        get() = selectedOption

    override val uniqueId: Long
        get() = Long.MIN_VALUE

    override fun getViewType() = VIEW_TYPE
}
