/*
 * Loads a list of challenges for an explore card at most once per day and pushes loading, empty,
 * error or list states to an attached View. loadData launches a coroutine in presenterScope that
 * queries the interactor's requester and then filters and wraps the results. It then records
 * lastLoadTime, which together with items forms a cache that cachedExploreItem also exposes. The
 * view field must be assigned before loadData is called.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.ChallengeExploreItemInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class ChallengeExploreCardPresenter @Inject constructor() : Presenter() {

    lateinit var view: View
    private var lastLoadTime: Timestamp? = null
    private var items: List<ChallengeItem> = emptyList()

    /** The items of the last load, kept until set to null, which makes the next loadData fetch. */
    var cachedExploreItem: List<ChallengeItem>?
        get() = if (lastLoadTime == null) null else items
        set(value) {
            // Assigning a list replaces items but leaves lastLoadTime alone, so before any
            // successful load the getter still returns null; assigning null clears both and forces
            // the next loadData to fetch.
            items = value.orEmpty()
            if (value == null) lastLoadTime = null
        }

    @Inject
    lateinit var interactor: ChallengeExploreItemInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    interface View {
        fun showPlaceholder()
        fun hidePlaceholder()
        fun hideList()
        fun showList()
        fun showEmptyMessage(stringRes: Int)
        fun hideEmptyMessage()
        fun showItems(items: List<ListItem>)
    }

    companion object {
        private const val CONTENT_COUNT = 50
    }

    fun loadData() {
        // Only reload when nothing was loaded yet or the last load is outdated
        if (lastLoadTime == null || Timestamp.now().withTime(0, 0, 0).isAfter(lastLoadTime!!)) {
            view.showPlaceholder()
            presenterScope.launch {
                try {
                    val challenges = interactor.challengeRequester.getByQuery(
                        1,
                        0L,
                        "",
                        UserDetails.getUserId(),
                        CONTENT_COUNT,
                    ).let { ChallengeExploreItemInteractor.filterChallenges(it) }

                    items = challenges.map { ChallengeItem(it, false) }
                    lastLoadTime = Timestamp.now()
                } catch (e: Throwable) {
                    view.hideList()
                    view.showEmptyMessage(R.string.explore_no_available_challenge_error)
                    view.hidePlaceholder()
                    return@launch
                }

                if (items.isEmpty()) {
                    view.hideList()
                    view.showEmptyMessage(R.string.explore_no_available_challenges_title)
                } else {
                    view.showList()
                    view.hideEmptyMessage()
                    view.showItems(items)
                }
                // Runs after both the empty and the non-empty branch; the error branch hides the
                // placeholder itself before returning.
                view.hidePlaceholder()
            }
        }
    }
}
