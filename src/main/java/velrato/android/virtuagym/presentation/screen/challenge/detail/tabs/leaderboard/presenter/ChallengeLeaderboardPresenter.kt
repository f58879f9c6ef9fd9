/*
 * Drives the leaderboard tab. The header's rank button opens a picker through the view, and a new
 * choice is stored in the shared header item before the first page is rebuilt. Later pages come in
 * through loadNextPage. Both view and headerItem must be set before any other call, since every
 * method reads them. The same header item is reused across reloads, so its podium and own row are
 * overwritten each time a first page is shown.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter

import kotlinx.coroutines.launch
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder
import javax.inject.Inject

/**
 * Loads the leaderboard of the view's challenge in the chosen ranking: the first page fills the
 * podium (first three rows), the member's own row and the list; later pages are appended.
 */
class ChallengeLeaderboardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var leaderboardInteractor: ChallengeLeaderboardInteractor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Set by the screen before any load. It supplies the challenge id, the goal and any
     * handed-over rows.
     */
    lateinit var view: View

    /**
     * One header item serves every ranking. Its options must hold at least one entry, because
     * loadLeaderboard treats the first one as the default ranking.
     */
    lateinit var headerItem: ChallengeLeaderboardHeaderItem

    fun createHeaderItemListener() = object : ChallengeLeaderboardHeaderItemViewHolder.OnLeaderboardRankTypeChangedListener {
        override fun onRankTypeChanged() {
            // Picking the ranking that is already selected does nothing, so no request is made for
            // it.
            view.showRankOptions(headerItem.options, headerItem.selectedOption) { option ->
                if (option != headerItem.selectedOption) {
                    // Stored before reloading, because loadLeaderboard and every later page read
                    // the selected option from the header.
                    headerItem.selectedOption = option
                    loadLeaderboard()
                }
            }
        }
    }

    /**
     * The rows handed over by the challenge screen stand in for the first page of the default
     * ranking; any other ranking is requested.
     */
    fun loadLeaderboard() {
        // filterNotNull drops empty slots of the handed-over array. Returning to the default
        // ranking after another one shows these rows again without a request.
        val preload = view.leaderboardPreload?.filterNotNull()
        if (!preload.isNullOrEmpty() && headerItem.selectedOption == headerItem.options.first()) {
            showFirstPage(preload)
            return
        }
        presenterScope.launch {
            try {
                // Always page 1, whose rows replace the whole list through showFirstPage.
                showFirstPage(leaderboardInteractor.getLeaderboardUsers(view.challenge.id, headerItem.selectedOption, 1))
            } catch (e: Exception) {
                view.showError()
            }
        }
    }

    /** Pages after the first; a failed page leaves the list as it is. */
    fun loadNextPage(page: Int) {
        presenterScope.launch {
            try {
                val users = leaderboardInteractor.getLeaderboardUsers(view.challenge.id, headerItem.selectedOption, page)
                // The goal text must be set before the rows reach the view, since
                // achievedPointLabel reads achievementGoal.
                users.forEach { withGoal(it) }
                view.appendItems(users)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun showFirstPage(users: List<ChallengeLeaderboardUserItem>) {
        // Every row gets the goal, podium rows included.
        users.forEach { withGoal(it) }
        if (users.isEmpty()) {
            view.showEmptyState()
            return
        }
        // Example: with 10 rows, rows 1 to 3 go into the header's podium and rows 4 to 10 follow
        // the header as plain list items.
        headerItem.featuredLeaderboardUsers = users.take(3)
        // The member's row is searched in the whole page, podium included. When the member is not
        // on this page, user is reset to null.
        headerItem.user = users.firstOrNull { it.userId == userDetails.getUserId().toLong() }
        val items = ArrayList<ListItem>()
        items.add(headerItem)
        items.addAll(users.drop(3))
        view.setItems(items)
        view.showContent()
    }

    private fun withGoal(user: ChallengeLeaderboardUserItem) {
        val challenge = view.challenge
        if (challenge.hasGoal()) {
            // A whole goal loses its ".0", so 20.0 becomes "20" and 12.5 stays "12.5". Challenges
            // without a goal leave achievementGoal untouched, which is blank by default.
            user.achievementGoal = if (challenge.goal % 1.0 == 0.0) challenge.goal.toLong().toString() else challenge.goal.toString()
        }
    }

    /**
     * challenge and leaderboardPreload are read again on each load and never cached here.
     */
    interface View {
        val challenge: Challenge
        val leaderboardPreload: Array<ChallengeLeaderboardUserItem?>?
        fun appendItems(items: List<ChallengeLeaderboardUserItem>)
        fun showRankOptions(
            options: List<ChallengeLeaderboardRankOption>,
            selectedOption: ChallengeLeaderboardRankOption,
            onSelected: (ChallengeLeaderboardRankOption) -> Unit
        )
        fun setItems(items: List<ListItem>)
        fun showEmptyState()
        fun showError()
        fun showContent()
    }
}
