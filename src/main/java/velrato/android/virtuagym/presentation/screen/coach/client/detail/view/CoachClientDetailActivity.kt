/*
 * Shows a coach the detail screen for one client: a header with picture, name, age, gender and
 * goal, above five swipeable tabs (plan, performance, notes, coaching, account) with a contact
 * menu item and a navigation button. The activity is the view for two injected presenters:
 * CoachClientDetailPresenter fills the header, tracks the last visited tab and drives navigation
 * and finishing, while ActivateCoachClientPresenter handles client activation, deactivation and
 * the invitation dialog. Tab titles, icons and analytics events are all matched by tab index, so
 * the three lists and the fragment order must stay aligned. Lifecycle calls are forwarded to both
 * presenters, and activity results go to the main presenter and then to every attached fragment.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import callbacks.MessageOptionClickListener

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.InsetsApplyListener
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachClientDetailBinding

import javax.inject.Inject

/**
 * Implements both presenter view interfaces, so either presenter can call back into this screen to
 * update the header, dialogs, loading state and navigation button.
 */
class CoachClientDetailActivity :
    BaseActivity(),
    CoachClientDetailPresenter.View,
    ActivateCoachClientPresenter.View {
    @Inject
    lateinit var presenter: CoachClientDetailPresenter

    @Inject
    lateinit var activateCoachClientPresenter: ActivateCoachClientPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory
    /**
     * Holds the five tab fragments in a fixed order; other methods reach the plan fragment through
     * getItem(0), so the plan tab must stay first.
     */
    private lateinit var tabAdapter: TabPagerAdapter
    /**
     * Read by onPrepareOptionsMenu to decide whether the chat item is shown; hideContactButton
     * clears it, and nothing in this class sets it back to true.
     */
    private var contactButtonVisible = true
    /**
     * Only the most recently created loading dialog is kept here, and that is the one the dismiss
     * methods close.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Inflated on first access; thread checks are skipped because the binding is used only from
     * activity callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCoachClientDetailBinding.inflate(layoutInflater)
    }

    /**
     * Stays null until the invitation dialog is first shown, and the null check in
     * showClientInvitationDialog relies on that.
     */
    private var clientInvitationDialog: CoachClientInvitationDialogFragment? = null

    companion object {
        /**
         * Toolbar titles, indexed by pager position in onPageSelected, so the order must match the
         * fragments added in onCreate.
         */
        private val tabTitleResIds = listOf(
            R.string.plan,
            R.string.workout_performance,
            R.string.notes_title,
            R.string.coaching_title,
            R.string.account_title
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view is set before injection, but all views are configured only after
        // injection, because that setup reads injected fields such as primaryColor.
        setContentView(binding.root)
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            // The first title is set by hand because onPageSelected fires only on a page change,
            // not for the page the pager starts on.
            supportActionBar!!.setTitle(tabTitleResIds[0])
        }

        binding.toolbar.setStatusBarPadding()

        displayBackArrow(binding.toolbar)
        // The toolbar icon goes through the overridden finish(), so it may only close the
        // navigation menu instead of leaving the screen.
        binding.toolbarIcon.setThrottledClickListener {
            finish()
        }

        val toolbarIconLayoutParams = binding.toolbarIcon.layoutParams as FrameLayout.LayoutParams
        // The toolbar gets status-bar padding, so the overlaid icon is pushed down by the same
        // height to stay lined up with it.
        toolbarIconLayoutParams.topMargin += getStatusBarHeight()
        binding.toolbarIcon.layoutParams = toolbarIconLayoutParams

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        tabAdapter = TabPagerAdapter(supportFragmentManager)

        val tabs = ArrayList<Tab>()
        tabs.add(Tab(CoachClientPlanFragment(), ""))
        tabs.add(Tab(CoachClientPerformanceFragment(), ""))
        tabs.add(Tab(NoteOverviewFragment(), ""))
        tabs.add(Tab(CoachClientCoachingFragment(), ""))
        tabs.add(Tab(CoachClientAccountFragment(), ""))

        tabAdapter.addTabs(tabs)

        // With state saving off, the pager does not restore its own current page after recreation.
        binding.viewPager.setSaveEnabled(false)
        binding.viewPager.setAdapter(tabAdapter)
        // A limit of 4 with five pages keeps every tab fragment attached whichever page is
        // selected, so the plan fragment's calendar stays reachable from other tabs.
        binding.viewPager.setOffscreenPageLimit(4)
        binding.viewPager.setPageMargin(resources.getDimension(R.dimen.tab_page_margin).toInt())
        binding.viewPager.setPageMarginDrawable(R.color.tab_page_margin)

        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.setSelectedTabIndicatorColor(primaryColor.resolveColor())

        var index = 0
        val icons =
            listOf(
                R.drawable.icon_medium_plan,
                R.drawable.icon_timeline,
                R.drawable.icon_medium_add_note,
                R.drawable.icon_medium_message,
                R.drawable.icon_medium_settings
            )
        // Icons are assigned by index, in the same order as the fragments and titles: plan,
        // performance, notes, coaching, account.
        for (iconId in icons) {
            val tab = binding.tabLayout.getTabAt(index)
            tab?.setIcon(iconId)
            index++
        }

        // Only the starting tab (index 0) gets the primary color; the tab listener below keeps the
        // tints in step after that.
        for (i in 0..binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            if (i == 0) {
                tab?.icon?.tintDrawable(primaryColor.resolveColor())
            } else {
                tab?.icon?.tintDrawable(ContextCompat.getColor(this, R.color.tabs_not_selected))
            }
        }

        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    binding.tabLayout.getTabAt(tab.position)?.icon?.tintDrawable(
                        primaryColor.resolveColor()
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    binding.tabLayout.getTabAt(tab.position)?.icon?.tintDrawable(
                        ContextCompat.getColor(this@CoachClientDetailActivity, R.color.tabs_not_selected)
                    )
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    /* no op */
                }
            }
        )

        // Each page change updates the title, stores the position on the presenter, toggles the
        // navigation button, refreshes squad state and logs one analytics event.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                /* no op */
            }

            override fun onPageSelected(position: Int) {
                supportActionBar?.setTitle(tabTitleResIds[position])

                presenter.lastVisitedTab = position

                // The navigation button is offered only on the plan tab, and only when the user's
                // settings enable it; every other tab hides it.
                if (position == 0 && presenter.userDetails.isNavigationFabEnabled()) {
                    presenter.view.showNavigationFab()
                } else {
                    presenter.view.hideNavigationFab()
                }

                presenter.refreshSquadState()

                presenter.analyticsInteractor.track(
                    when (presenter.lastVisitedTab) {
                        0 -> AnalyticsEvent.ACTION_CLIENT_DETAIL_PLAN_TAB_CLICKED
                        1 -> AnalyticsEvent.ACTION_CLIENT_DETAIL_PERFORMANCE_TAB_CLICKED
                        2 -> AnalyticsEvent.ACTION_CLIENT_DETAIL_NOTES_TAB_CLICKED
                        3 -> AnalyticsEvent.ACTION_CLIENT_DETAIL_COACHING_TAB_CLICKED
                        else -> AnalyticsEvent.ACTION_CLIENT_DETAIL_ACCOUNT_TAB_CLICKED
                    }
                )
            }

            override fun onPageScrollStateChanged(i: Int) {
                /* no op */
            }
        })

        // The header picture and the contact button share one listener class, and the integer
        // passed to each one is what sets them apart.
        binding.clientPicture.setOnClickListener(CoachClientDetailClickListener(this, 0))
        binding.contactButton.setOnClickListener(CoachClientDetailClickListener(this, 1))
        binding.fabButton.isHapticFeedbackEnabled = true
        // A tap gives a long-press haptic pulse and lets the presenter decide which navigation
        // items to show, which it does through showNavigationItems.
        binding.fabButton.setThrottledClickListener {
            binding.fabButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            presenter.showNavigationFab()
        }
        binding.mainContent.setOnApplyWindowInsetsListener(InsetsApplyListener(binding.fabButton, 2))
        binding.syncingIndicator.applyWindowInsetsPadding()
        val toolbarPhotoLayoutParams = binding.collapsingToolbarPhotoContainer.layoutParams
        toolbarPhotoLayoutParams.height += getStatusBarHeight()

        // Called only after all views and listeners exist, so presenter callbacks made during init
        // find a fully built screen.
        presenter.init(this)

        // The activation presenter receives this view only after the main presenter has been
        // initialised.
        activateCoachClientPresenter.coachClientDetailView = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated into the toolbar, which serves as the support action bar;
        // onPrepareOptionsMenu then sets the chat item's visibility.
        binding.toolbar.inflateMenu(R.menu.coach_client_detail_toolbar)

        return true
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only intents carrying a calendar day are handled here; the plan tab is redirected to
        // that day. Any other intent becomes the screen's intent.
        if (intent.hasExtra("extra_open_on_calendar_widget_day")) {
            // The extra is cast straight to Timestamp, so a sender must put a Timestamp under this
            // key.
            val dateToOpen = intent.getSerializableExtra("extra_open_on_calendar_widget_day") as Timestamp
            val amountOfActivitiesAddedFromQuickAddActivity = intent.getIntExtra(
                "extra_amount_of_activities_added", 0
            )
            // A positive count opens the diary on the activities view with that count. For
            // example, 3 added activities on a day gives DiaryModifiedActivitiesData(day,
            // ACTIVITIES, 3), while 0 gives the default data for that day.
            val data: DiaryModifiedActivitiesData =
                if (amountOfActivitiesAddedFromQuickAddActivity > 0) {
                    DiaryModifiedActivitiesData(
                        dateToOpen, DiaryViewType.ACTIVITIES, amountOfActivitiesAddedFromQuickAddActivity
                    )
                } else {
                    DiaryModifiedActivitiesData(dateToOpen)
                }

            val redirectData = CalendarWidget.RedirectData(data, false)

            val coachClientPlanFragment = tabAdapter.getItem(0) as CoachClientPlanFragment
            // The redirect is passed on only when the plan fragment already has a presenter;
            // otherwise this intent has no effect on the plan tab.
            if (coachClientPlanFragment.presenter != null) {
                coachClientPlanFragment.requirePresenter().setRedirectDataAfterFragmentCreation(redirectData)
            }
        } else {
            setIntent(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.chat) {
            // The options dialog opens only if the presenter supports at least one message option,
            // but the click is tracked either way and the event is consumed.
            if (presenter.supportedMessageOptions.size > 0) {
                presenter.view.showMessageOptions(presenter.supportedMessageOptions)
            }

            presenter.analyticsInteractor.track(
                AnalyticsEvent.ACTION_CLIENT_CONTACT_BUTTON_CLICKED
            )

            return true
        }

        when (item.itemId) {
            // For the home arrow, back handling runs and then control still falls through to the
            // superclass handler.
            android.R.id.home -> onBackPressed()
            else -> Unit
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showNavigationItems(items: ArrayList<NavigationItem>) {
        val listener = object : NavigationFabItemHolder.Listener {
            override fun onItemSelected(item: NavigationItem) {
                // The day selected on the plan tab's calendar is used, with the current time when
                // no day is selected.
                var selectedDay = presenter.view.getSelectedDay()

                if (selectedDay == null) {
                    selectedDay = Timestamp.Factory.now()
                }

                when (item) {
                    NavigationItem.WORKOUTS -> presenter.navigator.openWorkoutOverviewForDay(null, selectedDay)
                    NavigationItem.VIDEO_WORKOUT -> presenter.navigator.openVideoWorkoutOverview(
                        VideoWorkoutOverviewActivity.Config(
                            VideoWorkoutContentType.CLUB_VIDEO,
                            null,
                            selectedDay
                        )
                    )
                    NavigationItem.ACTIVITIES -> {
                        val config = ActivityFlowConfig.Builder().run {
                            timestamp = selectedDay
                            showFooter = true
                            canDelete = true
                            build()
                        }

                        // The boolean flags are passed by position, and their meaning is defined
                        // by the navigator; the day, footer and delete settings go in through the
                        // flow config.
                        presenter.navigator.openActivityBrowserWithOptions(null, false, true, true, false, true, true, config = config)
                    }
                    NavigationItem.PROGRESS -> presenter.navigator.openProgressOverview(null)
                    NavigationItem.CHALLENGES -> presenter.navigator.startActivityWithTransition(
                        Intent(this@CoachClientDetailActivity, ChallengeOverviewActivity::class.java)
                            .putExtra("extra_prefilled_query", null as String?)
                            .putExtra("ENABLE_HISTORY_MODE", false),
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                    else -> Logger.log("The enum: $item is unknown to the system")
                }

                // Every branch, including the unknown-item log, closes the navigation menu
                // afterwards.
                presenter.hideNavigationFab()
            }

            override fun onCloseRequested() {
                presenter.hideNavigationFab()
            }
        }

        // The button attaches its item list to the main layout before the items are shown.
        binding.fabButton.attachTo(binding.mainLayout, 0)
        binding.fabButton.showItems(items, listener)
    }

    override fun showNavigationFab() {
        binding.fabButton.visibility = View.VISIBLE
    }

    override fun hideNavigationFab() {
        binding.fabButton.visibility = View.GONE
    }

    override fun hideNavigationFabAnimated() {
        // Animates the open menu closed: the item list slides out, the button rotates from 135
        // degrees back to 0 and its color is reverted, while the button itself stays visible.
        binding.fabButton.navigationFabItemHolder.animateNavigationListOut()
        binding.fabButton.clearAnimation()
        binding.fabButton.animateRotation(135f, 0f)
        binding.fabButton.animateColorChange(false)
    }

    override fun getSelectedDay(): Timestamp? {
        // Reads the plan tab's calendar directly, so the result follows whatever day the coach
        // last picked there.
        val planTabFragment = tabAdapter.getItem(0) as CoachClientPlanFragment

        return planTabFragment.binding.calendar.getSelectedDay()
    }

    override fun finishWithResult() {
        // Only update elements if there is something in the list.
        if (presenter.streamItemUUIDList.isNotEmpty()) {
            // A copy is taken so a serializable ArrayList is put into the extra, separate from the
            // presenter's list.
            val arrayToPut = ArrayList(presenter.streamItemUUIDList)

            intent.putExtra(
                "extra_stream_items",
                arrayToPut
            )

            setResult(RESULT_OK, intent)
        }
        // super.finish() is called directly to bypass the overridden finish(), which would
        // otherwise route straight back here.
        super.finish()
        overridePendingTransition(R.anim.tab_panel_scale_up, R.anim.tab_panel_slide_down)
    }

    override fun finish() {
        // While the presenter's flag is set, a finish request only closes the navigation menu.
        // Otherwise it goes through finishWithResult, which also sets the result and the exit
        // animation.
        if (presenter.cancelBeforeSelected) {
            presenter.hideNavigationFab()
        } else {
            presenter.view.finishWithResult()
        }
    }

    override fun showFeedbackOptions() {
        val feedbackOptions = resources.getStringArray(R.array.client_feedback_reasons).toList()
        // The options come from a string array resource, in resource order, and the listener
        // handles the choice.
        dialogFactory
            .createListDialog(
                ArrayList<CharSequence>(feedbackOptions),
                DialogOptionClickListener(this, 2),
                null
            )
            .show()
    }

    override fun showMessageOptions(messageOptions: ArrayList<MessageOption>) {
        // Labels are built in the same order as messageOptions, so the listener can map a chosen
        // index back to its option.
        val options = ArrayList<CharSequence>()
        for (option in messageOptions) {
            options.add(resources.getString(option.nameResId))
        }

        dialogFactory.createListDialog(options, MessageOptionClickListener(1, this, messageOptions), null).show()
    }

    override fun showEditClient() {
        // The header's picture is what the coach edits here: a new one from the gallery or camera.
        showFeedbackOptions()
    }

    /**
     * A missing network connection and a failed connection both show the same no-internet error
     * dialog.
     */
    override fun showNoNetworkConnection() = showNoConnectionError()

    override fun showNoConnectionError() {
        dialogFactory.createErrorDialog(R.string.no_internet_full).show()
    }

    override fun showGeneralError() {
        dialogFactory.createErrorDialog(R.string.general_error).show()
    }

    override fun showConnectionError(connectionError: Throwable) {
        // The specific error is not shown; every connection failure shows the same
        // unknown-server-error dialog.
        dialogFactory.createErrorDialog(R.string.unknown_server_error).show()
    }

    private fun showLoadingDialog(messageResId: Int) {
        // The dialog cannot be cancelled by the user, so it stays up until one of the dismiss
        // methods is called.
        loadingDialog = LoadingDialog(this, messageResId).apply {
            tintColor = this@CoachClientDetailActivity.accentColor.resolveColor()
            setCancelable(false)
            show()
        }
    }

    override fun showLoading() {
        showLoadingDialog(R.string.loading)
    }

    override fun showActivatingLoading() {
        showLoadingDialog(R.string.activating_coach_client)
    }

    override fun dismissAllLoading() {
        loadingDialog?.dismiss()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showDeactivatePrompt() {
        val message = resources.getString(R.string.deactivate_coach_client_prompt)

        // Pressing OK starts deactivation on the activation presenter before closing the dialog;
        // Cancel only closes it.
        val dialog = dialogFactory.createPromptDialogFromString(message)
        dialog.listener = object : OkCancelDialog.Listener {

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                activateCoachClientPresenter.deactivateClient()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun disableContactButton() {
        // The contact button stays visible but stops responding to clicks until
        // enableContactButton is called.
        binding.contactButton.isClickable = false
    }

    override fun enableContactButton() {
        binding.contactButton.isClickable = true
    }

    override fun hideContactButton() {
        contactButtonVisible = false
        // Causes onPrepareOptionsMenu to run again, which reads the cleared flag and hides the
        // chat item.
        invalidateOptionsMenu()
    }

    override fun showCoachClientStatus(coachClient: CoachClient) {
        // The approval button is shown only for a pending client, and this method never hides it
        // again.
        if (coachClient.isPending) {
            binding.coachingsApprovalButton.visibility = View.VISIBLE
        }
    }

    override fun showErrorMessage(string: String) {
        val displayedErrorMessage = resources.getString(R.string.syncing_profile_failed)
        // The incoming message is placed into the localized sync-failure text as its format
        // argument.
        dialogFactory.createMessageDialog(
            String.format(
                displayedErrorMessage,
                string
            )
        ).show()
    }

    override fun showSyncingIndicator() {
        binding.syncingIndicator.binding.progressBar.show()
        binding.syncingIndicator.show()
    }

    override fun showProBadges() {
        binding.proBadge.setInvisible()
        binding.proCircle.setInvisible()
    }

    override fun showSyncingWithText() {
        // The indicator ends up visible with the syncing text and without its progress bar.
        binding.syncingIndicator.binding.progressBar.show()
        binding.syncingIndicator.setSyncingText(resources.getString(R.string.syncing))
        binding.syncingIndicator.binding.progressBar.hide()
        binding.syncingIndicator.show()
    }

    override fun hideSyncingIndicator() {
        binding.syncingIndicator.hide()
    }

    override fun hideProBadges() {
        binding.proBadge.show()
        binding.proCircle.show()
    }

    override fun onPause() {
        super.onPause()
        // Both presenters are paused together; onResume is where they start again.
        presenter.onPause()
        activateCoachClientPresenter.onPause()
    }

    override fun showClientInvitationDialog(firstname: String, clientEmail: String) {
        // The dialog is created at most once per activity instance, because the field is never
        // reset to null, even after the dialog is closed.
        if (clientInvitationDialog == null) {
            val dialogBundle = Bundle().apply {
                putString("client_name", firstname)
                putString("client_email", clientEmail)
            }

            clientInvitationDialog = CoachClientInvitationDialogFragment().apply {
                arguments = dialogBundle
            }

            // The dialog is placed as a fragment in the invitation container;
            // commitAllowingStateLoss lets this run even after state has been saved, and
            // bringToFront draws the container above the rest of the layout.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(binding.invitationContainer.id, clientInvitationDialog!!)
            transaction.commitAllowingStateLoss()
            binding.invitationContainer.bringToFront()

            clientInvitationDialog!!.listener = object : CustomDialogFragment.Listener {

                override fun onPositiveClicked() = activateCoachClientPresenter.trackActivateAccountClicked()

                override fun onNegativeClicked() = Unit
                override fun onNeutralClicked() = Unit
                // Closing removes the fragment from the container, but the field still holds it,
                // so the dialog is not shown again for this activity.
                override fun dialogClosed() {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(clientInvitationDialog!!)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /** The coaching tab's intake card opens the intake editor of the selected client. */
    fun editIntake() {
        // The editor is started without extras, so it must find the client from some other source.
        startActivity(Intent(this, EditIntakeActivity::class.java))
    }

    override fun shouldShowClientInvitationDialog(): Boolean {
        // Reads the current intent, which onNewIntent replaces whenever a new intent arrives
        // without a calendar day.
        return intent.getBooleanExtra("show_client_invitation_dialog", false)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hides or shows the chat item from the flag set by hideContactButton.
        menu.findItem(R.id.chat).isVisible = contactButtonVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun setAge(age: String) {
        binding.coachClientAge.text = age
    }

    override fun setProfileImage(profileImageUrl: String) {
        // The picture is loaded at the 220x220 thumbnail quality and cropped to a circle.
        val builder = imageLoader.load(profileImageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
        builder.circleCrop()
        builder.into(binding.clientPicture)
    }

    override fun setName(name: String) {
        binding.coachClientName.text = name
    }

    override fun setGender(gender: Gender) {
        // Only a gender that has an icon changes anything: the icon is shown and the age label
        // gets a start margin to make room for it. A gender without an icon leaves both views
        // untouched.
        gender.drawableResId?.let {
            binding.coachClientGender.setImageResource(it)
            binding.coachClientGender.show()
            val params = (binding.coachClientAge.layoutParams as ConstraintLayout.LayoutParams)
            params.marginStart = resources.getDimensionPixelSize(R.dimen.default_margin)
            binding.coachClientAge.layoutParams = params
        }
    }

    override fun showGoal(goal: String) {
        binding.coachClientGoal.show()
        binding.coachClientGoal.text = goal
    }

    override fun hideCoachClientGoal() {
        binding.coachClientGoal.hide()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the menu so the chat item matches the current contact-button flag.
        invalidateOptionsMenu()

        presenter.onCoachClientDetailActiveChanged()
        presenter.refreshSquadState()
        // Broadcasts are registered on every resume, in step with the onPause call to the same
        // presenter.
        activateCoachClientPresenter.registerBroadcasts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The main presenter gets the result first. Then it is forwarded to every fragment in the
        // fragment manager, including all tab fragments and any invitation dialog that is
        // attached.
        presenter.onActivityResult(requestCode, resultCode, data)

        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
