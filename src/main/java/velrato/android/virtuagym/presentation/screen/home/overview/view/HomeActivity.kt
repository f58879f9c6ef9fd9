/*
 * Hosts the home tabs in a view pager that is kept in step with a bottom navigation bar. Both are
 * fed from one item list, which HomeNavigationPresenter builds and showBottomNavigation stores in
 * navItems. onCreate injects, wires the bar and the FAB and drops restored fragments. It then
 * attaches the navigation presenter before HomePresenter and reads the intent only after both, so
 * tab lookups by tag search the fresh items. Taps go through onTabSelected, which stores the index
 * in the navigation presenter and moves the pager, while presenter callbacks reach the View
 * methods. A deep link waits for onResume, and onPause clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.CommunityRedesignPromotionFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.virtuagym.client.android.databinding.ActivityHomeBinding
import javax.inject.Inject
import kotlin.math.min

/**
 * The member home: a bottom navigation over the training day, community, explore and me tabs,
 * with the navigation FAB of the training day tab. Notifications, reminders and deep links open
 * it; their target travels in the intent and is handled once the tabs exist.
 */
class HomeActivity : FitnessBaseActivity(),
    HomePresenter.View,
    HomeNavigationPresenter.View,
    AHBottomNavigation.OnTabSelectedListener {

    /**
     * Extra keys shared by the intent builders below and handleIntent; the date travels as the
     * Long from Timestamp.getMillis and is read back with Timestamp.Factory.of.
     */
    companion object {
        const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
        const val EXTRA_DATE = "extra_date"
        const val EXTRA_SKIP_ANIMATIONS = "extra_skip_animations"
        const val EXTRA_CURRENT_VISIBILITY = "extra_current_visibility"
        const val EXTRA_TARGET_INTENT = "extra_target_intent"
        const val EXTRA_OPEN_ME_TAB_PAGE = "extra_open_me_tab_page"
        const val EXTRA_ACHIEVEMENT_ID = "extra_achievement_id"

        /**
         * Plain launch with no flags; createIntent adds the flags that reuse a running home.
         */
        @JvmStatic
        fun createBaseIntent(context: Context, fromNotification: Boolean) =
            Intent(context, HomeActivity::class.java).apply {
                putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)
            }

        @JvmStatic
        fun createIntent(context: Context, fromNotification: Boolean) =
            createBaseIntent(context, fromNotification).apply {
                // CLEAR_TOP together with SINGLE_TOP finishes any activities above a running home
                // and hands it the intent through onNewIntent, instead of starting a second home.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

        /**
         * Opens the training day tab on the given day.
         */
        @JvmStatic
        fun createIntent(context: Context, date: Timestamp, skipAnimations: Boolean, currentVisibility: Int) =
            createIntent(context, false).apply {
                putExtra(EXTRA_DATE, date.getMillis())
                // Read by handleIntent only when a date is present; true replaces the transition
                // with no animation.
                putExtra(EXTRA_SKIP_ANIMATIONS, skipAnimations)
                putExtra(EXTRA_CURRENT_VISIBILITY, currentVisibility)
            }

        /**
         * Builds the same intent as the date overload of createIntent, under a name that needs no
         * overload resolution.
         */
        @JvmStatic
        fun createIntentForDate(context: Context, date: Timestamp, skipAnimations: Boolean, currentVisibility: Int) =
            createIntent(context, date, skipAnimations, currentVisibility)
    }

    @Inject
    lateinit var presenter: HomePresenter

    @Inject
    lateinit var navigationPresenter: HomeNavigationPresenter

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    /**
     * Its resolved color becomes the accent of the selected bottom navigation tab.
     */
    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    /** The camera picture the community tab asked for, delivered with request code 39. */
    var pendingImage: Uri? = null

    /**
     * The JVM getter is renamed so that the explicit getBinding() below can exist without a
     * clashing signature; LazyThreadSafetyMode.NONE does no locking, so the binding must only be
     * touched from one thread.
     */
    @get:JvmName("binding")
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityHomeBinding.inflate(layoutInflater) }

    /**
     * Gives Java callers the conventional getter name for the binding.
     */
    fun getBinding() = binding

    /**
     * Created with the activity but, being inner, it reads presenter only when openMenu runs,
     * which is after injection.
     */
    val fabMenuPresenter = FabMenuPresenter()

    /**
     * Set in onCreate before the navigation presenter is attached, because showBottomNavigation
     * notifies it.
     */
    private lateinit var homeAdapter: HomeAdapter

    /**
     * Shared by the pager adapter, the tab lookups and onTabSelected; it stays empty until
     * showBottomNavigation replaces it as a whole.
     */
    private var navItems: List<BottomNavigationItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access of the lazy binding, which inflates the layout here.
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)

        homeAdapter = HomeAdapter(supportFragmentManager)
        binding.viewPager.adapter = homeAdapter
        // A limit of 5 keeps up to five pages on each side of the current one alive, so with six
        // tabs or fewer no tab loses its view while another is shown; getSelectedTimestamp needs
        // the training day tab's view.
        binding.viewPager.offscreenPageLimit = 5

        binding.bottomNavigation.apply {
            setForceTint(true)
            // The bar stays in place and does not slide away on scroll.
            setBehaviorTranslationEnabled(false)
            // Titles show under every tab, not just the selected one.
            setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
            setDefaultBackgroundColor(Color.WHITE)
            setAccentColor(primaryColor.resolveColor())
            // Taps come back through onTabSelected, which also moves the pager.
            setOnTabSelectedListener(this@HomeActivity)
        }
        // The open state of the menu lives in presenter.navigationOpen, which back presses and
        // FabMenuPresenter also read.
        binding.navigationFab.setOnClickListener { presenter.toggleNavigationFab() }

        // Fragments restored by the system are dropped: the tabs come fresh from the presenter.
        supportFragmentManager.fragments.forEach { fragment ->
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
        // Must run before handleIntent: indexOfTab searches the items built here, and on an empty
        // list every lookup of the me or training day tab returns -1.
        navigationPresenter.attachView(this)
        presenter.attachView(this)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one that onResume reads its deep link from.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
        // A deep link is handled once the presenter listens to the deep link bus again, which
        // some links (the club Wi-Fi) publish on: that subscription is made on a main-thread post,
        // so the link is posted after it.
        val uri = intent.data
        // Only ACTION_VIEW intents are treated as deep links here; data on other intents is left
        // alone.
        if (uri != null && intent.action == Intent.ACTION_VIEW) {
            // Cleared before posting, so a later resume with the same intent doesn't handle the
            // link a second time.
            intent.data = null
            Handler(Looper.getMainLooper()).post { deeplinkHandler.handleDeepLink(uri, null) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each resume subscribes to the deep link bus again, so the subscriptions end here.
        presenter.subscriptions.clear()
    }

    /**
     * A notification's real destination is started on top of the home; a date opens the training
     * day there; a me tab page opens that page. A deep link goes to the handler on resume.
     */
    private fun handleIntent(intent: Intent) {
        // The three extras are independent: one intent may start its target, jump to a day and
        // open a me tab page, in that order.
        val targetIntent = intent.getParcelableExtra<Intent>(EXTRA_TARGET_INTENT)
        if (targetIntent != null) {
            // Each extra is removed once handled, so running handleIntent again on the same intent
            // object doesn't repeat it.
            intent.removeExtra(EXTRA_TARGET_INTENT)
            startActivity(targetIntent)
        }

        if (intent.hasExtra(EXTRA_DATE)) {
            // The 0 default is never used, because hasExtra was checked first.
            val date = Timestamp.Factory.of(intent.getLongExtra(EXTRA_DATE, 0L))
            intent.removeExtra(EXTRA_DATE)
            if (intent.getBooleanExtra(EXTRA_SKIP_ANIMATIONS, false)) {
                // Zero for both the enter and the exit animation replaces the transition that
                // brought this activity up.
                overridePendingTransition(0, 0)
            }
            presenter.redirectToDiary(DiaryModifiedActivitiesData(date, DiaryViewType.PLAN, 0))
        }

        val meTabPage = intent.getStringExtra(EXTRA_OPEN_ME_TAB_PAGE)
        if (meTabPage != null) {
            intent.removeExtra(EXTRA_OPEN_ME_TAB_PAGE)
            // When the club's tabs have no me tab this is -1, and the page request is dropped
            // after its extra has already been removed.
            val index = navigationPresenter.indexOfTab(HomeScreenTabsInteractor.TAG_ME)
            if (index >= 0) {
                selectTab(index)
                // The achievement id is -1 when the intent carries none.
                getMeFragment()?.openPage(meTabPage, intent.getLongExtra(EXTRA_ACHIEVEMENT_ID, -1L))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super passes results on to fragments first; request codes not listed here are then
        // ignored.
        when (requestCode) {
            31 -> presenter.onActivityBrowserResult(resultCode, data)
            // The activity detail result is checked against RESULT_OK by the presenter itself.
            32 -> presenter.onActivityDetailResult(resultCode, data)
            39 -> {
                // The uri is cleared before the result is checked, so a cancelled or failed
                // capture leaves no stale picture for the next request.
                val image = pendingImage
                pendingImage = null
                if (image != null && resultCode == Activity.RESULT_OK) {
                    getCommunityFragment()?.onImagePicked(image)
                }
            }
        }
    }

    /**
     * Maps a tab tag to the fragment at the same index in navItems; -1 or an index past the end of
     * the list gives null. The cast is unchecked, so the caller's type must match the fragment
     * that the tab really holds.
     */
    private fun <T> findTabFragment(tag: String): T? {
        val index = navigationPresenter.indexOfTab(tag)
        @Suppress("UNCHECKED_CAST")
        return if (index >= 0) navItems.getOrNull(index)?.fragment as T? else null
    }

    private fun getMyPlanFragment(): HomeMyPlanFragment? = findTabFragment(HomeScreenTabsInteractor.TAG_MY_PLAN)

    override fun getMeFragment(): HomeMeFragment? = findTabFragment(HomeScreenTabsInteractor.TAG_ME)

    override fun getCommunityFragment(): HomeCommunityFragment? = findTabFragment(HomeScreenTabsInteractor.TAG_COMMUNITY)

    /**
     * Null when there is no training day tab or its view doesn't exist yet, because the calendar
     * widget lives in the fragment's binding; the FAB menu then falls back to
     * Timestamp.Factory.now().
     */
    override fun getSelectedTimestamp(): Timestamp? {
        val fragment = getMyPlanFragment() ?: return null
        return if (fragment.view != null) fragment.binding.calendarWidget.getSelectedDay() else null
    }

    override fun showBottomNavigation(items: List<BottomNavigationItem>) {
        // Stored first, because the adapter notified below and all later tab taps read navItems.
        navItems = items
        // The items are replaced rather than merged, so a second call leaves no stale tabs.
        binding.bottomNavigation.removeAllItems()
        binding.bottomNavigation.addItems(items)
        homeAdapter.notifyDataSetChanged()
        // The tab shown first is told so, as a tap would tell it; each tab allows for being told
        // before its fragment has been created.
        (items.getOrNull(navigationPresenter.selectedTab)?.fragment as? BottomNavigationItem.BottomNavItemView)?.onSelected()
    }

    /**
     * Neither call animates. For the bar, false also skips the tab-selected callback, so
     * onTabSelected does not run and selectedTab is not updated here.
     */
    override fun selectTab(index: Int) {
        binding.viewPager.setCurrentItem(index, false)
        binding.bottomNavigation.setCurrentItem(index, false)
    }

    /**
     * The position and the stored selectedTab are both clamped to the last index. With four items,
     * a position of 6 becomes index 3, so an index left over from a longer list can't go out of
     * range.
     */
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // Taps that arrive before any tabs exist are accepted but change nothing.
        if (navItems.isEmpty()) {
            return true
        }
        val index = min(position, navItems.size - 1)
        // Read before selectedTab is overwritten, so the old tab can still be told.
        val previous = navItems[min(navigationPresenter.selectedTab, navItems.size - 1)]
        val selected = navItems[index]
        navigationPresenter.selectedTab = index
        binding.viewPager.setCurrentItem(index, false)
        // Reselecting a tab only tells that tab; a real change tells the old and the new one.
        if (wasSelected) {
            (selected.fragment as? BottomNavigationItem.BottomNavItemView)?.onReselected()
        } else {
            (previous.fragment as? BottomNavigationItem.BottomNavItemView)?.onClicked()
            (selected.fragment as? BottomNavigationItem.BottomNavItemView)?.onSelected()
        }
        // Returning true lets the bar mark the tab as selected.
        return true
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Read off the progress view, so it is true exactly between showProgress and hideProgress.
     */
    override fun isLoading() = binding.progress.visibility == View.VISIBLE

    /**
     * Errors, warnings and status share one indefinite snackbar, and showWifiConnected only
     * removes it.
     */
    override fun showWifiError(message: String) = showWifiMessage(message)

    override fun showWifiWarning(message: String) = showWifiMessage(message)

    override fun showWifiStatus(message: String) = showWifiMessage(message)

    override fun showWifiConnected() = hideWifiMessage()

    /**
     * Only one Wi-Fi snackbar exists at a time, because each new message dismisses the old one
     * before showing.
     */
    private var wifiSnackbar: Snackbar? = null

    private fun showWifiMessage(message: String) {
        wifiSnackbar?.dismiss()
        // LENGTH_INDEFINITE keeps it up until hideWifiMessage or the next message dismisses it.
        wifiSnackbar = Snackbar.make(binding.contentContainer, message, Snackbar.LENGTH_INDEFINITE).also { it.show() }
    }

    override fun hideWifiMessage() {
        wifiSnackbar?.dismiss()
        wifiSnackbar = null
    }

    override fun showTimedMessage(displayDuration: Long, message: String) {
        // The duration is taken as milliseconds, which Snackbar accepts besides its LENGTH
        // constants; this snackbar is not kept in wifiSnackbar.
        Snackbar.make(binding.contentContainer, message, displayDuration.toInt()).show()
    }

    /**
     * The training day tab takes the redirect when it resumes; the tab is selected so that
     * happens now.
     */
    override fun showCalendarRedirect(redirectData: CalendarWidget.RedirectData) {
        hideProgress()
        val index = navigationPresenter.indexOfTab(HomeScreenTabsInteractor.TAG_MY_PLAN)
        // Without a training day tab the redirect is dropped after progress is hidden, and no tab
        // is selected, so selectTab never gets -1.
        val fragment = getMyPlanFragment() ?: return
        fragment.pendingRedirectData = redirectData
        // A fragment that is already resumed won't pass through onResume again, so the redirect
        // runs at once and the pending copy is cleared to keep it from running twice.
        if (fragment.isResumed) {
            fragment.pendingRedirectData = null
            fragment.presenter.handleRedirect(redirectData)
        }
        selectTab(index)
    }

    override fun showNavigationItems(navigationItems: ArrayList<NavigationItem>) {
        binding.navigationFab.attachTo(binding.contentContainer)
        binding.navigationFab.showItems(navigationItems, object : NavigationFabItemHolder.Listener {
            override fun onItemSelected(selectedItem: NavigationItem) {
                val selectedDay = getSelectedTimestamp() ?: Timestamp.Factory.now()
                val navigator = presenter.navigator
                when (selectedItem) {
                    NavigationItem.WORKOUTS -> navigator.openWorkoutOverviewForDay(null, selectedDay)
                    NavigationItem.VIDEO_WORKOUT -> navigator.openVideoWorkoutOverview(
                        VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.CLUB_VIDEO, null, null, selectedDay, false)
                    )
                    NavigationItem.ACTIVITIES -> navigator.openActivityBrowserWithOptions(
                        null, false, true, true, false, true, true,
                        config = ActivityFlowConfig.Builder().run {
                            timestamp = selectedDay
                            showFooter = true
                            canDelete = true
                            build()
                        }
                    )
                    NavigationItem.PROGRESS -> navigator.openProgressOverview(null)
                    NavigationItem.CHALLENGES -> navigator.startActivityWithTransition(
                        Intent(this@HomeActivity, ChallengeOverviewActivity::class.java)
                            .putExtra("extra_prefilled_query", null as String?)
                            .putExtra("ENABLE_HISTORY_MODE", false),
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                }
                // Whatever item was chosen, the menu closes after the navigator call.
                presenter.closeNavigationFab()
            }

            override fun onCloseRequested() {
                presenter.closeNavigationFab()
            }
        })
    }

    override fun hideNavigationFab() {
        binding.navigationFab.clearAnimation()
        // Turns the FAB icon from 135 degrees back to 0 and restores its color; clearAnimation
        // first stops any animation still running.
        binding.navigationFab.animateRotation(135f, 0f)
        binding.navigationFab.animateColorChange(false)
    }

    /**
     * The presenter only reads the "shown" flags; the fitzone sheet sets its own, the other two
     * are set here as they are shown, so each promotion shows once.
     */
    override fun showCommunityRedesignPromotion() {
        // The flag is written before the sheet is shown, so it stays set even if the sheet is
        // dismissed at once.
        VelratoAppBase.getInstance().setAppBooleanPreference("profile.community_redesign_promotion_shown", true)
        CommunityRedesignPromotionFragment().show(supportFragmentManager, "community_redesign_promotion")
    }

    override fun showFitzonePromotion() =
        FitzonePromotionBottomSheetFragment().show(supportFragmentManager, "fitzone_promotion")

    override fun showAiCoachPromotion() {
        VelratoAppBase.getInstance().setAppBooleanPreference("profile.ai_coach_promotion_shown", true)
        AiCoachPromotionBottomSheetFragment().show(supportFragmentManager, "ai_coach_promotion")
    }

    override fun onBackPressed() {
        // Back closes an open FAB menu first; only with the menu closed does it leave the home.
        if (presenter.navigationOpen) {
            presenter.closeNavigationFab()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opens the FAB menu of the training day tab; a menu already open stays open.
     */
    inner class FabMenuPresenter {
        fun openMenu() {
            if (!presenter.navigationOpen) {
                presenter.toggleNavigationFab()
            }
        }
    }

    inner class HomeAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        /**
         * The pages are the tab fragments themselves, at the same index as the bar's items.
         */
        override fun getItem(position: Int): Fragment = navItems[position].fragment

        override fun getCount() = navItems.size

        /** Saved pager state is never restored: the tabs come fresh from the presenter. */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }
    }
}
