package velrato.android.virtuagym.presentation.screen.challenge.overview.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Presenter of the challenge overview: the club's challenges page by page, filtered by a search
 * term, or in history mode the challenges the member joined. Joined challenges carry a check mark.
 */
class ChallengeOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var retrieveInteractor: ChallengeOverviewRetrieveInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var challengeCardModel: ChallengeCardModel

    lateinit var view: View

    /** The active search term; empty when the full list shows. */
    var searchTerm: String = ""

    /** History mode lists the joined challenges instead of the club's. */
    var historyMode: Boolean = false

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showChallenges(items: List<ListItem>, append: Boolean)
        fun showEmptyState()
        fun showError()
    }

    fun loadChallenges() {
        searchTerm = ""
        search(1, searchTerm)
    }

    /** Loads page [page] (from 1) for [term]; page 1 replaces the list, later pages append. */
    fun search(page: Int, term: String) {
        searchTerm = term
        scope.launch {
            try {
                val joined = retrieveInteractor.getJoined(term)
                val challenges = if (historyMode) {
                    if (page > 1) emptyList() else joined
                } else {
                    retrieveInteractor.search(page, term)
                }
                val items = retrieveInteractor.toItems(challenges, joined.map { it.id }.toSet())
                if (term != searchTerm) return@launch
                view.hideLoading()
                if (page == 1 && items.isEmpty()) {
                    view.showEmptyState()
                } else {
                    view.showChallenges(items, page > 1)
                }
            } catch (e: Exception) {
                view.hideLoading()
                view.showError()
            }
        }
    }
}
