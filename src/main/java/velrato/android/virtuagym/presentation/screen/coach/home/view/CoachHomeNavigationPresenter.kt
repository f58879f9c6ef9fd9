/*
 * Presenter for the coach home screen, driving a View it does not own. onViewResumed builds the
 * tab list through CoachHomeScreenTabsInteractor, then launches
 * CoachHomeNavigationPresenterViewResumedJob in presenterScope. applyStreamItems writes updated
 * social updates from stream items into the feed fragment's view-model state. Both paths reach the
 * view, so it must be assigned before either is called.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

class CoachHomeNavigationPresenter @Inject constructor() : Presenter() {

    /**
     * Must be set before onViewResumed or applyStreamItems runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Read only while the tab list is still empty, so later changes have no effect on resume.
     */
    var selectedTab = 0

    /**
     * Stays empty until the first resume; the emptiness check in onViewResumed is what keeps the
     * tabs from being rebuilt.
     */
    var bottomNavigationItems = emptyList<BottomNavigationItem>()

    @Inject
    lateinit var tabsInteractor: CoachHomeScreenTabsInteractor

    @Inject
    lateinit var coachIabInteractor: CoachIabInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    var selectedItemId = -1L

    /**
     * For each stream item, any social update with the same remoteId is replaced by the item's
     * version. Each setState copies the current state value, so with items A and B the second
     * write keeps A's change.
     */
    fun applyStreamItems(streamItems: List<StreamItem>) {
        streamItems.forEach { streamItem ->
            val feedFragment = view.getFeedFragment()
            if (feedFragment != null) {
                // Set for every item whenever the fragment exists, even if its view model is null
                // and no state change follows.
                feedFragment.skipStateReset = true
                val viewModel = feedFragment.viewModel
                if (viewModel != null) {
                    val state = viewModel.state
                    // posts is rebuilt from socialUpdates, not from posts, with the matching entry
                    // swapped in.
                    viewModel.setState(
                        state.value.copy(
                            posts = state.value.socialUpdates.map { socialUpdate ->
                                if (socialUpdate.remoteId == streamItem.socialUpdate.remoteId) streamItem.socialUpdate else socialUpdate
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * The tabs are built once, on the first resume, and the pager is rebuilt around them; every
     * resume then checks the coach's Play membership against the server's.
     */
    fun onViewResumed() {
        if (bottomNavigationItems.isEmpty()) {
            bottomNavigationItems = tabsInteractor.getTabItems()
            view.showBottomNavigation(bottomNavigationItems)
            view.refreshFeed()
            view.selectTab(selectedTab)
        }
        // Runs on every resume, not only the first; the job's suspending check runs inside
        // presenterScope.
        presenterScope.launch { CoachHomeNavigationPresenterViewResumedJob(this@CoachHomeNavigationPresenter).execute() }
    }

    /**
     * Of these methods, this presenter calls only getFeedFragment, showBottomNavigation,
     * refreshFeed and selectTab.
     */
    interface View {
        fun showLoading()

        fun hideLoading()

        fun showError()

        /**
         * When this is null, applyStreamItems skips that item without touching any state.
         */
        fun getFeedFragment(): CoachHomeFeedFragment?

        fun selectTab(tab: Int)

        fun showFeed()

        fun showBottomNavigation(items: List<BottomNavigationItem>)

        fun refreshFeed()

        fun isShowingClients(): Boolean

        fun showPurchaseDialog()

        fun hasMembership(): Boolean
    }
}
