/*
 * Presents the home explore screen: it holds injected user, analytics, navigation and search
 * dependencies, plus a View that the caller must assign. Swipe-to-refresh runs as a coroutine in
 * the presenter's scope.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeExplorePresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showEmptyState()
        fun isReady(): Boolean
        fun showRefreshing()
        fun hideRefreshing()
        fun refreshExploreWidgets()
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var exploreSearchInteractor: ExploreSearchInteractor

    var selectedItemId: Int? = null

    /**
     * This must be assigned before onSwipeToRefresh runs; otherwise the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Reloads the explore widgets; the refresh indicator is shown for a fixed 400 ms.
     */
    fun onSwipeToRefresh() {
        scope.launch {
            view.showRefreshing()
            view.refreshExploreWidgets()

            // The delay suspends without blocking, so if the scope is cancelled during it,
            // hideRefreshing is never called.
            delay(400)

            view.hideRefreshing()
        }
    }
}
