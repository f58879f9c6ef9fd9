/*
 * Drives the home "my plan" tab. It shows a calendar widget, a habits widget, a challenge card, a
 * syncing indicator and a confirmation banner under a custom toolbar. The class serves as the view
 * of HomeMyPlanPresenter and as a bottom navigation tab. The lifecycle order matters: onCreate
 * injects the fields, onCreateView builds the binding, onViewCreated wires the listeners and only
 * then attaches the presenter, onResume reloads data, and onPause clears the Rx subscriptions. The
 * isTabSelected and isMyPlanMenuVisible flags are shared state, written by the tab and presenter
 * callbacks and read back by onResume and onCreateOptionsMenu.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.myplan.presenter.HomeMyPlanPresenter
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentHomeMyPlanBinding

import rx.subscriptions.CompositeSubscription

import javax.inject.Inject

import kotlin.math.max

/**
 * Most presenter callbacks read binding directly, so they must run after onCreateView. The
 * navigation callbacks cast the host to HomeActivity and fail with a ClassCastException under any
 * other activity.
 */
class HomeMyPlanFragment : Fragment(), HomeMyPlanPresenter.View, BottomNavigationItem.BottomNavItemView {
    /**
     * Holds the greeting built by setActionBarTitle, or the app name as a fallback, so that each
     * setupToolbar call restores the same title.
     */
    lateinit var actionBarTitle: String
    lateinit var binding: FragmentHomeMyPlanBinding
    @Inject
    lateinit var dialogFactory: DialogFactory
    /**
     * Read only in onCreateOptionsMenu. The show and hide callbacks change it and then invalidate
     * the menu so that it is rebuilt with the new value.
     */
    var isMyPlanMenuVisible: Boolean = false
    /**
     * Set true by onSelected and false by onClicked. isScreenVisible returns it, and onResume uses
     * it to gate the screen analytics and the reload.
     */
    var isTabSelected: Boolean = false
    /**
     * Nothing in this class sets it. onResume hands it to the presenter once and then clears it.
     */
    var pendingRedirectData: CalendarWidget.RedirectData? = null
    @Inject
    lateinit var permissionRequester: PermissionRequester
    @Inject
    lateinit var presenter: HomeMyPlanPresenter
    /**
     * Cleared in onPause. CompositeSubscription.clear unsubscribes its members but leaves the
     * composite usable for later additions.
     */
    val subscriptions = CompositeSubscription()

    override fun hideMyPlanMenuItem() {
        isMyPlanMenuVisible = false
        // Invalidating makes onCreateOptionsMenu run again, which applies the flag just set.
        activity?.invalidateOptionsMenu()
    }

    override fun onSelected() {
        // Installs this fragment's toolbar as the activity's action bar each time the tab is
        // chosen.
        setupToolbar()
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        isTabSelected = true
        activity?.let {
            val navigationFab = (it as HomeActivity).binding.navigationFab
            navigationFab.clearAnimation()
            navigationFab.animateIn()
        }

        // onSelected can arrive before onCreate has injected the presenter. The check skips the
        // presenter notification in that case.
        if (::presenter.isInitialized) {
            presenter.onViewSelected()
        }
    }

    override fun showFabMenu() {
        activity?.let {
            (it as HomeActivity).fabMenuPresenter.openMenu()
        }
    }

    override fun reloadViews() {
        // Refreshes the calendar, then the habits subject to the skip flag, then the challenge
        // card.
        binding.calendarWidget.refresh()
        val cyvoNix = binding.cyvoNix
        // A pending skip flag swallows exactly one reload
        if (cyvoNix.skipNextReload) {
            cyvoNix.skipNextReload = false
        } else {
            cyvoNix.presenter.loadHabits()
        }
        binding.challengeCard.refresh()
    }

    override fun showSyncingIndicator() {
        // Sets the completed state before making the indicator visible, then starts the shake that
        // ends by hiding it.
        binding.syncingIndicator.showCompleted()
        binding.syncingIndicator.show()
        binding.syncingIndicator.playShakeAndHide()
    }

    override fun refreshCalendarWidget() {
        binding.calendarWidget.refresh()
    }

    /**
     * For a title X with includeComma true, the result is the hello_title string, a space, then
     * "X,". Fragment resources throw IllegalStateException when the fragment is detached, and the
     * catch then leaves the toolbar title unchanged.
     */
    override fun setActionBarTitle(title: String, includeComma: Boolean) {
        try {
            val builder = StringBuilder()
            builder.append(resources.getString(R.string.hello_title))
            builder.append(" ")
            builder.append(title)
            if (includeComma) {
                builder.append(",")
            }
            actionBarTitle = builder.toString()
            (activity as BaseActivity).supportActionBar?.title = actionBarTitle
        } catch (e: IllegalStateException) {
        }
    }

    override fun updateCalendarActivities(diaryData: DiaryModifiedActivitiesData, isTodayAdded: Boolean) {
        // The diary data goes straight to the calendar widget, with false as the redirect flag.
        binding.calendarWidget.redirectToDiary(diaryData, false)
    }

    override fun showHabitIntroductionDialog() {
        val dialog = HabitIntroductionDialog()
        dialog.okClickedListener = object : OkDialog.OkClickedListener {
            // Tells the presenter before dismissing the dialog.
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onHabitIntroductionOkClicked()
                dialog?.dismiss()
            }
        }
        activity?.let {
            // Showing through a transaction after the activity saved its state throws
            // IllegalStateException, and the catch then skips the dialog.
            try {
                val transaction = it.supportFragmentManager.beginTransaction()
                dialog.show(transaction, "habit_introduction")
            } catch (e: IllegalStateException) {
            }
        }
    }

    override fun scrollToCalendar() {
        // The calendar's y offset minus the status bar height, floored at zero. For example, y =
        // 300 px with an 80 px status bar scrolls to 220, and y = 50 scrolls to 0.
        val targetScrollHeight = max(0, binding.calendarWidget.y.toInt() - resources.getStatusBarHeight())
        if (::binding.isInitialized) {
            binding.scrollView.scrollTo(0, targetScrollHeight)
        }
    }

    override fun showNotificationPermissionDialog(diaryViewType: Int) {
        // DiaryViewType.PLAN selects the plan wording. Any other value selects the generic header
        // and body.
        val header = if (diaryViewType == DiaryViewType.PLAN) R.string.notification_permission_explanation_header_plan else R.string.notification_permission_explanation_header
        val body = if (diaryViewType == DiaryViewType.PLAN) R.string.notification_permission_explanation_body_plan else R.string.notification_permission_explanation_body

        val dialog = dialogFactory.createPromptDialog(header, body, R.string.notification_permission_allow_notifications, R.string.notification_permission_not_now)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                // Tapping "not now" stores the same "permanently_denied" value under the
                // "notification_permission" key that a system denial stores below.
                VelratoAppBase.prefs.putString("notification_permission", "permanently_denied")
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()

                // The prompt is dismissed first and the system request follows. requireContext
                // throws if the fragment has been detached by then.
                permissionRequester.requestNotificationPermission(
                    requireContext(),
                    {
                        VelratoAppBase.prefs.putString("notification_permission", "granted")
                    },
                    {
                        VelratoAppBase.prefs.putString("notification_permission", "permanently_denied")
                    }
                )
            }
        }
        dialog.show()
    }

    override fun stopSyncingAnimation() {
        binding.syncingIndicator.hide()
    }

    override fun showHabitsSubtitle() {
        binding.habitsSubtitle.show()
    }

    override fun onReselected() {
        // This can arrive before the view exists, hence the binding check before scrolling to the
        // top.
        if (::binding.isInitialized) {
            binding.scrollView.scrollTo(0, 0)
        }
    }

    override fun showSyncingIndicatorWithText() {
        // The offline variant replaces the indicator text, hides its progress bar and shows it
        // only temporarily.
        binding.syncingIndicator.showCompleted()
        val string = resources.getString(R.string.no_internet_connection_for_sync)
        binding.syncingIndicator.setSyncingText(string)
        binding.syncingIndicator.binding.progressBar.hide()
        binding.syncingIndicator.showTemporarily()
    }

    override fun hideHabitsSubtitle() {
        binding.habitsSubtitle.hide()
    }

    fun setupToolbar() {
        // Called from onViewCreated and onSelected, and does nothing while the fragment has no
        // activity. The app name is used only until a greeting has been set.
        if (activity != null) {
            if (!::actionBarTitle.isInitialized) {
                actionBarTitle = resources.getString(R.string.app_name)
            }

            val baseActivity = activity as BaseActivity
            baseActivity.setSupportActionBar(binding.toolbar)
            baseActivity.supportActionBar?.title = actionBarTitle

            binding.toolbar.setStatusBarPadding()
        }
    }

    override fun showMyPlanMenuItem() {
        isMyPlanMenuVisible = true
        activity?.invalidateOptionsMenu()
    }

    override fun isScreenVisible(): Boolean {
        return isTabSelected
    }

    override fun stopRefreshing() {
        // Ends the spinner started by the pull-to-refresh listener set in onViewCreated.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showConfirmation(confirmationText: String) {
        val confirmationView = binding.confirmationView
        confirmationView.setTitle(confirmationText)
        confirmationView.show()
    }

    override fun setBadge(title: String) {
    }

    override fun onClicked() {
        // Reverses onSelected: it marks the tab unselected and hides the host's navigation FAB.
        isTabSelected = false
        activity?.let {
            val navigationFab: View = (it as HomeActivity).binding.navigationFab
            navigationFab.clearAnimation()
            navigationFab.hide()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        val v = LayoutInflater.from(context).inflate(R.layout.fragment_home_my_plan, container, false)
        binding = FragmentHomeMyPlanBinding.bind(v)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setHasOptionsMenu makes the framework call the options menu callbacks. Injection happens
        // here so that presenter and dialogFactory are set before onViewCreated uses them.
        setHasOptionsMenu(true)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        binding.toolbar.inflateMenu(R.menu.menu_myplan_entry)
        // findItem yields null when the menu lacks the item, and the safe call then skips the
        // visibility step.
        val myPlanItem = menu.findItem(R.id.action_myplan)
        myPlanItem?.isVisible = isMyPlanMenuVisible

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Logs the click before opening the plan screen with a push-in transition, and returns
        // true to consume the selection.
        if (item.itemId == R.id.action_myplan) {
            val presenter = presenter
            presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_MY_PLAN_CLICK)
            val navigator = presenter.navigator
            val intent = Intent(navigator.activity, MyPlanActivity::class.java)
            navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        val toolbarPadding = resources.getDimension(R.dimen.list_toolbar_top_padding).toInt()
        val swipeRefreshLayout = binding.swipeRefreshLayout
        // Shifts both spinner offsets down by the toolbar padding. For example, start 0 and end 64
        // with a 56 px padding become 56 and 120. getDimension returns pixels, which are truncated
        // here.
        swipeRefreshLayout.setProgressViewOffset(false, swipeRefreshLayout.progressViewStartOffset + toolbarPadding, binding.swipeRefreshLayout.progressViewEndOffset + toolbarPadding)
        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.onPullToRefresh()
        }
        binding.confirmationView.setBottomMargin(R.dimen.tab_bar_height)
        binding.calendarWidget.listener = (object : CalendarDayPageFragment.Listener {
            // Reloads the activities, shows the banner, then refreshes the calendar and the
            // habits, with the habits still subject to the skip flag.
            override fun onConfirmation(confirmationText: String) {
                val presenter = presenter
                presenter.loadActivities()
                presenter.handleConfirmation(confirmationText)
                presenter.view.refreshCalendarWidget()
                presenter.view.refreshHabitsWidget()
            }

            // Logs the FAB menu event with method "empty_state_button" and then opens the FAB
            // menu.
            override fun onDismissed() {
                val presenter = presenter
                val parameterBuilder = AnalyticsParameterBuilder(null)
                parameterBuilder.add(AnalyticsParameterEvent.METHOD, "empty_state_button")
                presenter.analyticsInteractor.logEventWithParameters(AnalyticsEvent.ACTION_FAB_MENU_CLICKED, parameterBuilder)
                presenter.view.showFabMenu()
            }
        })
        val syncIndicator = binding.syncingIndicator
        // Keeps the indicator clear of the status bar
        syncIndicator.setOnApplyWindowInsetsListener { _, insets ->
            syncIndicator.setPadding(syncIndicator.paddingLeft, insets.systemWindowInsetTop, syncIndicator.paddingRight, syncIndicator.paddingBottom)
            // Returning the insets unconsumed lets other views still receive them.
            insets
        }
        // Attached last, so the presenter's first callbacks find the toolbar and listeners already
        // set up.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // A pending redirect is handled before the activities load and is cleared so that it runs
        // only once.
        val redirectData = pendingRedirectData
        if (redirectData != null) {
            presenter.handleRedirect(redirectData)
            pendingRedirectData = null
        }

        val presenter = presenter
        // The entry is hidden only when all three checks are false. Any one of plan access, plan
        // instances or coach-client status shows it.
        if (!presenter.userDetails.hasMyPlanAccess() && !presenter.userDetails.hasPlanInstances() && !presenter.userDetails.isCoachClient()) {
            presenter.view.hideMyPlanMenuItem()
        } else {
            presenter.view.showMyPlanMenuItem()
        }

        presenter.loadActivities()
        // onPause clears presenter.syncSubscriptions, so every resume has to subscribe again.
        presenter.subscribeToActivitySyncFinished()
        // Both checks skip their work when the fragment resumes while another tab is selected.
        if (presenter.view.isScreenVisible()) {
            presenter.analyticsInteractor.logScreen(AnalyticsScreen.HOME_CALENDAR)
        }

        if (presenter.view.isScreenVisible()) {
            Logger.log("Calling view.reloadViews from onViewResumed", "Challenge call issue")
            presenter.view.reloadViews()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears every subscription group this screen owns. Clearing instead of unsubscribing
        // keeps each composite usable after the next resume.
        subscriptions.clear()
        presenter.syncSubscriptions.clear()
        // Resets the confirmation banner so that it does not remain after the pause.
        binding.confirmationView.reset()
        binding.challengeCard.presenter.subscriptions.clear()
    }

    /**
     * The same habit reload as in reloadViews, but without the calendar or challenge refresh. The
     * calendar listener reaches it through the presenter.
     */
    override fun refreshHabitsWidget() {
        val cyvoNix = binding.cyvoNix
        // A pending skip flag swallows exactly one reload
        if (cyvoNix.skipNextReload) {
            cyvoNix.skipNextReload = false
        } else {
            cyvoNix.presenter.loadHabits()
        }
    }

    companion object
}
