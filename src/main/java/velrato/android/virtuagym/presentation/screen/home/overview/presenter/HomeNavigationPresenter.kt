package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

/**
 * Keeps the tabs of the member home: builds them once when the view attaches and remembers the
 * selected one.
 */
class HomeNavigationPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var homeScreenTabsInteractor: HomeScreenTabsInteractor

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var syncBus: SyncBus

    lateinit var view: View

    var bottomNavigationItems = emptyList<BottomNavigationItem>()

    var selectedTab = 0

    fun attachView(view: View) {
        this.view = view
        bottomNavigationItems = homeScreenTabsInteractor.getTabItems()
        view.showBottomNavigation(bottomNavigationItems)
    }

    /**
     * Index of the tab with the given tag, or -1 when the club has no such tab.
     */
    fun indexOfTab(tag: String) = bottomNavigationItems.indexOfFirst { it.tag == tag }

    interface View {
        fun showBottomNavigation(items: List<BottomNavigationItem>)

        fun selectTab(index: Int)
    }
}
