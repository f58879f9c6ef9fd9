/*
 * Runs the coach home screen: a pager that does not swipe, whose pages are the fragments of the
 * bottom navigation items the presenter supplies, kept in step with an AHBottomNavigation bar.
 * onCreate inflates the layout, injects dependencies, styles the bar, clears any fragments the
 * fragment manager still holds, and only then registers itself as the presenter's view. Tab taps
 * go through onTabSelected, which moves pager and bar together, updates the presenter's selected
 * index and fires item callbacks and analytics. Results from started activities are routed by
 * request code to the library, schedule or client list fragments, or back to the presenter as
 * stream items.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachHomeBinding
import javax.inject.Inject
import kotlin.math.min
import android.net.Uri

class CoachHomeActivity : FitnessBaseActivity(),
    CoachHomeNavigationPresenter.View,
    AHBottomNavigation.OnTabSelectedListener {

    @Inject
    lateinit var navigationPresenter: CoachHomeNavigationPresenter
    /**
     * Short alias for the injected presenter; reading it before injection throws, which is why
     * callbacks that can arrive early check isInitialized on the backing field instead.
     */
    val presenter get() = navigationPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Inflated on first access with no locking, so it must only be touched on the main thread;
     * setContentView in onCreate is its first use.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCoachHomeBinding.inflate(layoutInflater) }
    private lateinit var homeAdapter: HomeAdapter

    /**
     * Last list passed to showBottomNavigation. The adapter's page count and lookups, the result
     * routing and the membership checks all read it, and it stays empty until the presenter
     * delivers items.
     */
    private var navItems: List<BottomNavigationItem> = emptyList()

    /**
     * Returns null until injection has happened; after that it requires the second tab's fragment
     * to be a CoachHomeFeedFragment for the cast to hold.
     */
    override fun getFeedFragment(): CoachHomeFeedFragment? {
        if (!::navigationPresenter.isInitialized) {
            return null
        }
        return presenter.tabsInteractor.secondTab?.let { it.fragment as CoachHomeFeedFragment }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This sets the night mode for the whole app process, not only for this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        setContentView(binding.root)

        // Must run before primaryColor is resolved for the bar below and before the presenter is
        // used.
        Injector.activityComponent(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorBackgroundCards)

        // getCount reads navItems, which is still empty at this point, so the adapter starts with
        // zero pages.
        setupViewPager()
        binding.bottomNavigationHolder.applyWindowInsetsPadding()

        binding.bottomNavigation.apply {
            // Tints icons with the accent colour, keeps the bar fixed instead of translating it on
            // scroll, and shows titles on every tab.
            setForceTint(true)

            setBehaviorTranslationEnabled(false)

            setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)

            // No white background
            setDefaultBackgroundColor(Color.TRANSPARENT)

            setAccentColor(primaryColor.resolveColor())
            setOnTabSelectedListener(this@CoachHomeActivity)
        }

        // Drops fragments the manager restored after recreation. This happens before the presenter
        // attaches, so getItem, which reuses whatever fragment the manager holds at a position,
        // does not pick up stale ones.
        removeFragments()
        // Set last, so the presenter only gets a view once the pager and the bar are ready.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()

        // A background sync is queued on every resume, including returns from activities launched
        // by the tabs.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)

        presenter.onViewResumed()
    }

    /**
     * commitNow applies each removal at once, so code that runs right after, such as
     * setupViewPager in refreshFeed, sees a manager without those fragments.
     */
    private fun removeFragments() {
        supportFragmentManager.let { fragmentManager ->
            fragmentManager.fragments.forEach { fragment ->
                fragmentManager.beginTransaction().remove(fragment).commitNow()
            }
        }
    }

    private fun setupViewPager() {
        homeAdapter = HomeAdapter(supportFragmentManager)

        binding.viewPager.apply {
            adapter = homeAdapter
            // Keeps up to five pages on each side of the current one alive, so switching tabs does
            // not rebuild their fragments.
            offscreenPageLimit = 5
            setPagingEnabled(false)
        }
    }

    override fun showLoading() {
        // Jumps pager and bar to the last tab, with no animation and no bar callback.
        val index = binding.bottomNavigation.itemsCount - 1
        binding.viewPager.setCurrentItem(index, false)
        binding.bottomNavigation.setCurrentItem(index, false)
    }

    override fun hideLoading() {
        // Calls the superclass finish directly, bypassing this class's finish override, which
        // would otherwise route back into presenter.view methods.
        super.finish()
    }

    override fun showError() {
        // The second argument asks the bar to invoke its callback, so onTabSelected moves the
        // pager to tab 0 and logs the tab change.
        binding.bottomNavigation.setCurrentItem(0, true)
    }

    /**
     * The bar is moved without its callback, since onTabSelected itself calls this method and a
     * callback would re-enter it.
     */
    override fun selectTab(index: Int) {
        binding.viewPager.setCurrentItem(index, false)
        binding.bottomNavigation.setCurrentItem(index, false)
    }

    /**
     * With a visible, fully loaded client list this only hides the sorting menu. Otherwise, on tab
     * 0 it closes the screen through hideLoading, and on any other tab it switches to tab 0. So
     * leaving the screen takes a call made from tab 0 while hasMembership is false.
     */
    override fun finish() {
        if (presenter.view.hasMembership()) {
            presenter.view.showFeed()
        } else if (presenter.view.isShowingClients()) {
            presenter.view.hideLoading()
        } else {
            presenter.view.showError()
        }
    }

    /**
     * Items are replaced, not merged: the bar is emptied first, then navItems and the bar receive
     * the same list, so bar index i and navItems[i] refer to the same tab.
     */
    override fun showBottomNavigation(items: List<BottomNavigationItem>) {
        binding.bottomNavigation.run {
            removeAllItems()

            navItems = items

            addItems(items)
        }

    }

    /**
     * Rebuilds the pager with a fresh adapter after dropping every fragment, so getItem has to
     * create the pages from navItems again.
     */
    override fun refreshFeed() {
        removeFragments()
        setupViewPager()
    }

    /**
     * Tab 0 is treated as the client list; hasMembership and showFeed rely on the same position.
     */
    override fun isShowingClients() =
        binding.bottomNavigation.currentItem == 0

    override fun showPurchaseDialog() {
        binding.viewPager.setCurrentItem(0, false)
        binding.bottomNavigation.setCurrentItem(0, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results reach the per-tab handlers. Every navigation item is checked, so
        // each library or schedule fragment among them receives the result.
        if (resultCode == Activity.RESULT_OK) {
            navItems.forEach { navitem ->
                data?.let {
                    (navitem.fragment as? CoachHomeLibraryFragment)?.let { fragment ->
                        when (requestCode) {
                            31 -> {
                                fragment.presenter.onActivityBrowserResult(RESULT_OK, data)
                            }
                            36 -> {
                                // The extra is cast without a null check, so request 36 must come
                                // back with a Config under this key. The count is its selected
                                // users, so three users give the plural message for 3.
                                val config = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                                val assignees = config.selectedUsers.size
                                fragment.presenter.view.showQuantityMessage(R.plurals.video_workout_assigned, assignees)
                            }
                        }
                    }
                }

                (navitem.fragment as? ClubWebSchedule)?.let { clubWebSchedule ->
                    if (requestCode == 27) {
                        clubWebSchedule.resetPostBodies()
                        clubWebSchedule.webView.reload()
                    }
                }
            }
        }

        // The picked URI is read whatever the result code is; a result without data leaves it
        // null, so nothing happens.
        var selectedUri: Uri? = null
        data?.data?.let {
            selectedUri = it
        }

        if (requestCode == 13 && selectedUri != null) {
            // Request 13 needs only a URI, not RESULT_OK. The client list tab's fragment must be a
            // CoachHomeClientListFragment for the cast to hold.
            presenter.tabsInteractor.clientListNavItem.fragment.let {
                (it as CoachHomeClientListFragment).presenter.onContactPicked(selectedUri!!)
            }
        }

        // Unlike request 13, both stream requests need RESULT_OK and the extra to be present.
        // Request 17 returns one item, which is wrapped in a one-element list so the presenter
        // sees the same shape as request 41.
        if (requestCode == 17
            && data != null
            && data.hasExtra("extra_stream_item")
            && resultCode == Activity.RESULT_OK
        ) {
            val streamItem = data.getSerializableExtra("extra_stream_item")
            streamItem?.let { presenter.applyStreamItems(listOf(it as StreamItem)) }
        }

        if (requestCode == 41
            && data != null
            && data.hasExtra("extra_stream_items")
            && resultCode == Activity.RESULT_OK
        ) {
            val streamItem = data.getSerializableExtra("extra_stream_items") as List<StreamItem>?
            streamItem?.let { presenter.applyStreamItems(it) }
        }
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // The bar can report a tab before injection; returning true accepts the selection without
        // doing anything else.
        if (!::navigationPresenter.isInitialized) {
            return true
        }

        // Clamps to the bar's last tab: with 4 items, position 6 becomes 3.
        val index = min(position, binding.bottomNavigation.itemsCount - 1)

        presenter.let { presenter ->
            presenter.view.selectTab(index)

            // The presenter's item list may differ in length from the bar's, so the old and new
            // indexes are clamped against it again. For example, 5 presenter items and a stored
            // selectedTab of 7 give 4.
            if (presenter.bottomNavigationItems.isNotEmpty()) {
                val maxIndex = presenter.bottomNavigationItems.size - 1
                val selectedIndex = min(presenter.selectedTab, maxIndex)
                val newSelectedIndex = min(index, maxIndex)

                val previousNavigationItem = presenter.bottomNavigationItems[selectedIndex]
                val newNavigationItem = presenter.bottomNavigationItems[newSelectedIndex]
                // Updated before the item callbacks below run.
                presenter.selectedTab = newSelectedIndex

                // A tap on the current tab only reports it as reselected. A switch notifies the
                // old item, refreshes the new item's badge from its tag, marks it selected and
                // logs analytics.
                if (wasSelected) {
                    previousNavigationItem.itemView?.onReselected()
                } else {
                    previousNavigationItem.itemView?.onClicked()

                    newNavigationItem.itemView?.setBadge(newNavigationItem.tag)
                    newNavigationItem.itemView?.onSelected()

                    // Any fragment type not listed here is logged as the schedule tab.
                    val analyticsEvent = when (newNavigationItem.fragment) {
                        is CoachHomeClientListFragment -> AnalyticsEvent.ACTION_HOME_CLIENTS_TAB_CLICKED
                        is CoachHomeFeedFragment -> AnalyticsEvent.ACTION_HOME_FEED_TAB_CLICKED
                        is CoachHomeLibraryFragment -> AnalyticsEvent.ACTION_HOME_LIBRARY_TAB_CLICKED
                        is CoachHomeAccountFragment -> AnalyticsEvent.ACTION_HOME_ACCOUNT_TAB_CLICKED
                        else -> AnalyticsEvent.ACTION_HOME_SCHEDULE_TAB_CLICKED
                    }
                    presenter.analyticsInteractor.track(analyticsEvent)
                }
            }
        }
        // Always true, so the bar always accepts the tap.
        return true
    }

    override fun showFeed() {
        // Does nothing until items arrive; a null fragment at tab 0 is skipped by the safe call.
        if (navItems.isEmpty()) {
            return
        }
        (navItems[0].fragment as CoachHomeClientListFragment?)?.hideSortingMenu()
    }

    /**
     * True only when tab 0's client list is visible and all clients are loaded; no items or a null
     * fragment gives false.
     */
    override fun hasMembership(): Boolean =
        if (navItems.isEmpty()) {
            false
        } else {
            (navItems[0].fragment as CoachHomeClientListFragment?)?.let { fragment ->
                fragment.binding.coachClientList.isVisible && fragment.isAllClientsLoaded
            } == true
        }

    /**
     * Pages come from the fragment manager first: a fragment it holds at that index is reused.
     * Otherwise navItems supplies the page, with the position clamped to the last item, so with 3
     * items position 4 maps to item 2.
     */
    inner class HomeAdapter(private val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            val fragments = fragmentManager.fragments
            if (fragments.isNotEmpty() && position < fragments.size) {
                fragments[position]?.let { return it }
            }

            val newItemPosition = min(navItems.size - 1, position)
            return navItems[newItemPosition].fragment
        }

        /**
         * The page count follows navItems, so it is 0 until showBottomNavigation runs.
         */
        override fun getCount() = navItems.size

        /**
         * The body is empty, so state saved by FragmentStatePagerAdapter is never restored here;
         * pages are built again through getItem.
         */
        override fun restoreState(p0: Parcelable?, p1: ClassLoader?) {
        }
    }

    companion object
}
