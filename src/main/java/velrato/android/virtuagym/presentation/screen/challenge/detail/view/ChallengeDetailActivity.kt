/*
 * Shows one challenge: a collapsing header with cover image, title, remaining time and the user's
 * progress, above a view pager whose information, leaderboard and updates pages are chosen from
 * the challenge's joined and finished state. The activity is the presenter's view: onCreate wires
 * the listeners, reads the challenge from the intent and hands it to the presenter, which then
 * calls the show, set and hide methods below. Several callbacks only store values (challenge,
 * leaderboardUsers, trackingType); these reach the pages when onInfoUpdated builds a new
 * ChallengePagerAdapter. Header changes on joining or leaving are animated with a ConstraintSet
 * transition, after which a one-shot layout listener resizes the toolbar's bottom margin to the
 * header.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import android.animation.LayoutTransition
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter.TrackingType
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityChallengeDetailBinding
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChallengeDetailActivity : BaseActivity(), ChallengeDetailPresenter.View {
    /**
     * Inflated on first access with no locking, which holds because every access is on the main
     * thread.
     */
    val binding: ActivityChallengeDetailBinding by lazy(
        LazyThreadSafetyMode.NONE,
    ) { ActivityChallengeDetailBinding.inflate(layoutInflater) }
    lateinit var challengeInformationFragment: ChallengeInformationFragment
    lateinit var challengeUpdatesFragment: ChallengeUpdatesFragment
    lateinit var challengeLeaderboardFragment: ChallengeLeaderboardFragment
    /**
     * Read from the intent once and defaults to false; when true, both menu callbacks return false
     * and no leave item exists.
     */
    override val isInChallengeHistoryViewMode: Boolean by lazy { intent.getBooleanExtra("is_history_challenge", false) }
    /**
     * One bottom sheet instance shared by every leaderboard page built by getItem; each rank
     * option request sets it up again before showing it.
     */
    val filterOptionFragment = BottomSheetFilterOptionFragment()

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var presenter: ChallengeDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Kept in step with the pager by onPageSelected and restored by initPagerAdapter when a new
     * adapter replaces the old one.
     */
    var currentTab: Int = 0
    var pagerAdapter: ChallengePagerAdapter? = null
    /**
     * Stored by showLeaderboard and handed to the pages only when the next adapter is built.
     */
    var leaderboardUsers: List<ChallengeLeaderboardUserItem>? = null

    /**
     * Falls back to 0 when the intent carries no id.
     */
    override var challengeId: Long = 0
    override var challenge: Challenge? = null
    var trackingType: TrackingType? = null

    @Inject
    lateinit var userDetails: velrato.android.common.domain.UserDetails

    @Inject
    lateinit var becomeProController: BecomeProController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before any injected field is touched; the presenter is read a few lines
        // below.
        Injector.getActivityComponent(this).inject(this)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar, true)

        // The status bar is transparent, so the toolbar is pushed below it by the status bar's
        // height.
        val toolbarParams = binding.toolbar.layoutParams as FrameLayout.LayoutParams
        toolbarParams.topMargin = resources.getStatusBarHeight()
        binding.toolbar.layoutParams = toolbarParams
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Pull-to-refresh reloads with forceReload false, while a first load without an intent
        // challenge uses true.
        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.getChallengeDetails(forceReload = false)
        }

        // With at most three pages, a limit of 2 keeps every page alive on either side of the
        // current one.
        binding.viewPager.offscreenPageLimit = 2

        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(newPosition: Int) {
                currentTab = newPosition
                binding.tabSlider.selectOption(newPosition)
            }

            // State 0 is the idle pager state; refresh is turned off while a horizontal swipe or
            // settle is in progress so the two gestures don't compete.
            override fun onPageScrollStateChanged(state: Int) {
                binding.swipeRefreshLayout.isEnabled = state == 0
            }
        })

        binding.tabSlider.setListener(object : SliderView.Listener {
            override fun onDragStarted() {}

            override fun onDragEnded() {}

            // The slider drives the pager and onPageSelected drives the slider back, keeping both
            // on the same index.
            override fun onOptionSelected(value: Int) {
                binding.viewPager.currentItem = value
            }
        })

        binding.joinChallengeButton.setOnClickListener {
            presenter.joinChallenge()
        }

        // Non-coach users get the navigation bar height added to the join button's bottom margin.
        if (!userDetails.isCoach()) {
            val params = binding.joinChallengeButton.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin += getNavigationBarHeight(this)
            binding.joinChallengeButton.layoutParams = params
        }

        // A single space keeps the collapsing layout's own title blank; setName writes the name
        // into the custom title views instead.
        binding.collapsingToolbarLayout.title = " "

        // A challenge passed in the intent skips the first network load; a value of another type
        // is treated like a missing one.
        challengeId = intent.getLongExtra("extra_challenge_id", 0)
        try {
            challenge = intent.getSerializableExtra("extra_challenge") as Challenge?
        } catch (e: ClassCastException) {
            challenge = null
        }

        // The view must be attached before either load call below, since both report back through
        // it.
        presenter.view = this
        showLoader()

        // With a challenge from the intent it is handed to the presenter as already loaded;
        // otherwise the presenter fetches it with forceReload true.
        if (challenge != null) {
            presenter.onChallengeDetailsLoaded(challenge!!, true)
        } else {
            presenter.getChallengeDetails(forceReload = true)
        }

        // Transparent scrims leave the cover image visible behind the toolbar while the header
        // collapses.
        binding.collapsingToolbarLayout.setStatusBarScrimColor(Color.TRANSPARENT)
        binding.collapsingToolbarLayout.setContentScrimColor(Color.TRANSPARENT)

        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false shows no menu at all in history mode.
        if (isInChallengeHistoryViewMode) {
            return false
        }

        menuInflater.inflate(R.menu.menu_challenge_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The leave prompt text depends on the presenter's challenge: the completed message when
        // it is completed, the running one otherwise.
        if (item.itemId == R.id.menu_item_leave) {
            val challenge = presenter.challenge
            if (challenge.isCompleted) {
                presenter.view.showLeaveChallengeDialog(R.string.challenge_leave_completed)
            } else {
                presenter.view.showLeaveChallengeDialog(R.string.challenge_leave_running)
            }
            return true
        }

        // For the home arrow, back handling runs and the item still falls through to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Forces onPrepareOptionsMenu to run again so the leave item follows the current joined
        // state.
        invalidateOptionsMenu()

        presenter.onResume()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (isInChallengeHistoryViewMode) {
            return false
        }

        // The leave item is visible only once a challenge is loaded and the user has joined it.
        menu.findItem(R.id.menu_item_leave).isVisible = challenge != null && challenge!!.isJoined

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()
    }

    override fun initPagerAdapter() {
        // Read before the adapter is replaced, because setting currentItem below fires
        // onPageSelected, which rewrites currentTab.
        val selectedTab = currentTab
        pagerAdapter = ChallengePagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        pagerAdapter!!.notifyDataSetChanged()
        // Restores the previous tab on the rebuilt pager and moves the slider to the item the
        // pager actually settled on.
        binding.viewPager.currentItem = min(selectedTab, pagerAdapter!!.count)
        binding.tabSlider.selectOption(binding.viewPager.currentItem)
    }

    override fun setProgressPercentage(progressPercentage: Int) {
        // Any positive value is raised to at least 4 so a small progress still shows on the bar: 2
        // becomes 4, 50 stays 50, while 0 or less gives an empty bar.
        binding.challengeProgressBar.progress = if (progressPercentage > 0) {
            max(
                progressPercentage,
                4,
            )
        } else {
            0
        }
        binding.challengeProgressBar.progressTintList = ColorStateList.valueOf(primaryColor.resolveColor())
    }

    override fun showTrackingType(trackingType: TrackingType) {
        this.trackingType = trackingType
    }

    /**
     * Builds the 200 ms bounds animation used when join status views are shown or hidden with
     * animation.
     */
    fun createTabTransition(): TransitionSet = TransitionSet().run {
        ordering = TransitionSet.ORDERING_TOGETHER
        duration = 200
        addTransition(ChangeBounds())
        addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                // The app bar is expanded without animation as the header starts to change, so the
                // header is measured fully open.
                binding.appBar.setExpanded(true, false)
            }

            override fun onTransitionEnd(transition: Transition) {
                // Once the header has its final size, the one-shot listener sets the toolbar
                // margin from its new height.
                binding.constraintLayout.addOnLayoutChangeListener(StickyHeaderLayoutChangeListener(this@ChallengeDetailActivity))
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        this
    }

    override fun setName(name: String) {
        binding.challengeTitleTextView.text = name
        binding.toolbarTitleTextView.text = name
    }

    override fun showThumbnail(thumbnailUrl: String) {
        val builder = imageLoader.load(thumbnailUrl, ImageQualityPath.CHALLENGE_THUMB_600_600)
        builder.centerCrop()
        builder.into(binding.coverImage)

        binding.pictureOverlay.show()
    }

    override fun showContentHeader() {
        // Copied into a list so removing a title leaves the shared companion array untouched.
        val tabs = tabTitleResIds.copyOf().toMutableList()

        // For a finished challenge the last title is dropped, leaving two slider options.
        if (isChallengeFinished(challenge!!)) {
            tabs.removeAt(tabs.lastIndex)
        }

        // The default tab is 1 for a finished challenge and 0 otherwise; initPagerAdapter later
        // reuses this value for the pager.
        currentTab = if (isChallengeFinished(challenge!!)) 1 else 0
        binding.tabSlider.setOptions(currentTab, tabs)
    }

    override fun hideLoader() {
        // Also stops the pull-to-refresh spinner, so a refresh started by the swipe ends here too.
        binding.progressLoader.hide()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showLoader() {
        binding.progressLoader.show()
    }

    override fun showJoinOption() {
        binding.joinChallengeButton.show()
    }

    override fun hideJoinOption() {
        binding.joinChallengeButton.hide()
    }

    override fun showErrorMessage(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    override fun showGenericError() {
        dialogFactory.createMessageDialogFromResource(R.string.error_try_again).show()
    }

    /**
     * Hides the slider and every progress view, either animated through a ConstraintSet or at
     * once.
     */
    override fun hideJoinStatus(animate: Boolean) {
        if (animate) {
            binding.constraintLayout.layoutTransition = LayoutTransition()
            binding.viewPager.layoutTransition = LayoutTransition()

            // The set is cloned from the current layout so only the visibility of the listed views
            // changes.
            ConstraintSet().run {
                clone(binding.constraintLayout)
                setVisibility(binding.tabSlider.id, View.GONE)
                setVisibility(binding.challengeProgressTitle.id, View.GONE)
                setVisibility(binding.challengeProgressPerc.id, View.GONE)
                setVisibility(binding.challengeProgressValue.id, View.GONE)
                setVisibility(binding.challengeProgressBar.id, View.GONE)

                // The delayed transition must begin before applyTo so the constraint change is
                // captured and animated.
                TransitionManager.beginDelayedTransition(binding.constraintLayout, createTabTransition())
                applyTo(binding.constraintLayout)
            }
        } else {
            // Registered before the views are hidden, so the layout change caused by hiding them
            // triggers the margin update.
            binding.constraintLayout.addOnLayoutChangeListener(StickyHeaderLayoutChangeListener(this))
            // Clearing the layout transitions makes the hiding below take effect without
            // animation.
            binding.constraintLayout.layoutTransition = null
            binding.viewPager.layoutTransition = null
            binding.tabSlider.hide()
            binding.challengeProgressTitle.hide()
            binding.challengeProgressPerc.hide()
            binding.challengeProgressValue.hide()
            binding.challengeProgressBar.hide()
        }
    }

    override fun setTimeText(timeRemaining: String) {
        binding.timeRemaining.show()
        binding.timeRemaining.text = timeRemaining
    }

    override fun setRemainingTimeText(timeRemaining: String) {
        binding.timeRemaining.show()
        binding.timeRemaining.text = resources.getString(R.string.challenge_time_remaining, timeRemaining)
    }

    override fun hideTimeRemaining() {
        binding.timeRemaining.hide()
    }

    override fun showLeaveChallengeDialog(resId: Int) {
        dialogFactory.createPromptDialogFromString(resources.getString(resId)).run {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    presenter.leaveChallenge()
                    // Resets the tab to the same default that showContentHeader uses, based on the
                    // challenge held here before leaving.
                    currentTab = if (isChallengeFinished(challenge!!)) 1 else 0
                    dialog?.cancel()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
            show()
        }
    }

    /**
     * The title and value always appear, while the percentage text and bar follow
     * showChallengeProgress; in the animated branch, views not named in the set keep their current
     * visibility.
     */
    override fun showJoinStatus(animate: Boolean, showChallengeProgress: Boolean) {
        if (animate) {
            binding.constraintLayout.layoutTransition = LayoutTransition()
            binding.viewPager.layoutTransition = LayoutTransition()

            ConstraintSet().run {
                clone(binding.constraintLayout)
                setVisibility(binding.tabSlider.id, View.VISIBLE)
                setVisibility(binding.challengeProgressTitle.id, View.VISIBLE)
                setVisibility(binding.challengeProgressValue.id, View.VISIBLE)
                if (showChallengeProgress) {
                    setVisibility(binding.challengeProgressPerc.id, View.VISIBLE)
                    setVisibility(binding.challengeProgressBar.id, View.VISIBLE)
                }

                TransitionManager.beginDelayedTransition(binding.constraintLayout, createTabTransition())
                applyTo(binding.constraintLayout)
            }
        } else {
            // Same order as in hideJoinStatus: the listener first, then the visibility changes
            // that trigger it.
            binding.constraintLayout.addOnLayoutChangeListener(StickyHeaderLayoutChangeListener(this))
            binding.constraintLayout.layoutTransition = null
            binding.viewPager.layoutTransition = null
            binding.tabSlider.show()
            binding.challengeProgressTitle.show()
            binding.challengeProgressValue.show()
            if (showChallengeProgress) {
                binding.challengeProgressPerc.show()
                binding.challengeProgressBar.show()
            }
        }
    }

    override fun setPercentageText(percentage: String) {
        binding.challengeProgressPerc.text = percentage
    }

    override fun setProgressValue(progressValueText: String) {
        binding.challengeProgressValue.text = progressValueText
    }

    override fun showRemainingDays(remainingDays: Int) {
        binding.timeRemaining.show()
        binding.timeRemaining.text = resources.getQuantityString(R.plurals.challenge_days_left, remainingDays, remainingDays)
    }

    override fun showLeaderboard(leaderboardUsers: List<ChallengeLeaderboardUserItem>) {
        this.leaderboardUsers = leaderboardUsers
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with request code 31 go to the presenter's browser result handler; every
        // result still reaches super.
        if (requestCode == 31) {
            presenter.onActivityBrowserResult(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showPremiumBadge() {
        binding.proIcon.show()
    }

    override fun showPremiumRequired() {
        val listener = object : BecomeProController.Listener {
            // When the controller reports that Pro is required, the presenter's navigator opens
            // the Pro screen with the message type's translation.
            override fun onBecomeProRequired(messageType: BecomeProController.BecomeProMessageType) {
                presenter.navigator.openBecomePro(messageType.translation)
            }
        }
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.CHALLENGE_JOIN, listener)
    }

    override fun hideSyncLoader() {
        binding.challengeSyncLoader.hide()
    }

    override fun showSyncLoader() {
        binding.challengeSyncLoader.show()
    }

    /** On a narrow screen the remaining time is shown in its short form. */
    override fun isCompactTimeFormat(): Boolean = resources.configuration.screenWidthDp < 360

    /**
     * Keeps the loaded challenge and shows its cover. The tabs are built by onInfoUpdated, which the
     * presenter calls after showContentHeader has given the slider its options.
     */
    override fun showChallenge(challenge: Challenge) {
        this.challenge = challenge
        showThumbnail(challenge.image)
    }

    override fun showContentView() {
        // Hides the loader, which also stops the refresh spinner, and then reveals the pager.
        hideLoader()
        binding.viewPager.show()
    }

    /** A private challenge that the user left can't be seen any more, so the screen closes. */
    override fun onChallengeLeft() {
        finish()
    }

    /** The information tab shows the participants of the challenge it is given (see onInfoUpdated). */
    override fun showParticipantCount(participantCount: Int) {
    }

    override fun showJoinButton(animate: Boolean) {
        // Header views are hidden first, then the join button is shown.
        hideJoinStatus(animate)
        showJoinOption()
    }

    override fun showChallengeEnded() {
        // The menu is rebuilt so onPrepareOptionsMenu can check the leave item against the ended
        // challenge.
        hideTimeRemaining()
        invalidateOptionsMenu()
    }

    /** The information tab shows the dates of the challenge it is given (see onInfoUpdated). */
    override fun setDates(dates: String) {
    }

    /** The information tab shows the description of the challenge it is given (see onInfoUpdated). */
    override fun setDescription(description: String) {
    }

    /** The tabs are built from the challenge, so new details rebuild them. */
    override fun onInfoUpdated() {
        initPagerAdapter()
    }

    override fun showSyncFailed() {
        showGenericError()
    }

    override fun onSyncComplete() {
        hideSyncLoader()
    }

    override fun finish() {
        super.finish()
        // The exit animation is replaced right after finishing, so every way of closing the screen
        // uses it.
        overridePendingTransition(2130772035, 2130772042)
    }

    /**
     * Its pages, their order and their count are fixed by the joined and finished state of the
     * challenge it is built with.
     */
    inner class ChallengePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        // The challenge it was built with: a reloaded one (showChallenge) changes the pages only with the next adapter.
        private val challenge = this@ChallengeDetailActivity.challenge

        /**
         * All three fragments are rebuilt on every call and the lateinit fields are overwritten,
         * so a field holds the fragment from the latest getItem call, not necessarily the page on
         * screen. Requires challenge to be set before the adapter is built.
         */
        override fun getItem(position: Int): Fragment = challenge!!.let { challenge ->
            challengeInformationFragment = ChallengeInformationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_challenge", challenge)
                    // The information page receives an empty array when no leaderboard is stored
                    // yet, while the leaderboard page below receives null in that case.
                    putSerializable("extra_leaderboard_preload", (leaderboardUsers ?: emptyList()).toTypedArray())
                    putSerializable("extra_tracking_type", trackingType)
                }
            }

            challengeUpdatesFragment = ChallengeUpdatesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_challenge", challenge)
                }
            }

            // Its listener opens the shared bottom sheet listing the rank options whenever the
            // page asks for a choice.
            challengeLeaderboardFragment = ChallengeLeaderboardFragment().apply {
                listener = object : ChallengeLeaderboardFragment.Listener {
                    override fun onRankOptionSelected(
                        rankOptions: List<ChallengeLeaderboardRankOption>,
                        selectedOption: ChallengeLeaderboardRankOption,
                        onOptionSelected: (ChallengeLeaderboardRankOption) -> Unit,
                    ) {
                        // A selected option that is not in the list falls back to index 0: with
                        // options A, B and C and B selected the index is 1, with an unknown option
                        // it is 0.
                        val selectedOptionIndex = max(rankOptions.indexOf(selectedOption), 0)

                        // Each item's id is its index, and only the item at selectedOptionIndex
                        // starts out selected.
                        val bottomSheetFilterOptions = rankOptions.mapIndexed { index, rankOption ->
                            BottomSheetFilterOptionItem(
                                index.toLong(),
                                this@ChallengeDetailActivity.resources.getString(rankOption.textResId),
                                null,
                                index == selectedOptionIndex,
                            )
                        }

                        // The single-selection mode without a confirm button means one tap picks
                        // an option.
                        filterOptionFragment.setup(
                            "",
                            BottomSheetFilterOptionAdapter.SelectionType.SINGLE_WITHOUT_BUTTON,
                            bottomSheetFilterOptions,
                            object : BottomSheetFilterOptionFragment.Listener {
                                override fun onItemsSelected(selectedItems: List<BottomSheetFilterOptionItem>) {
                                    // The sheet is dismissed before the choice is reported back to
                                    // the page.
                                    filterOptionFragment.dismiss()

                                    // only 1 item will be selected in this case
                                    val position = bottomSheetFilterOptions.indexOf(selectedItems.first { it.isSelected })
                                    // The chosen item's position in the list built above maps
                                    // straight back to the rank option at that position.
                                    val selectedOption = rankOptions[position]
                                    onOptionSelected(selectedOption)
                                }
                            },
                            null,
                        )

                        // The sheet is shown inside the activity's screen container.
                        filterOptionFragment.showInBottomSheet(binding.screenContainer)
                    }
                }

                arguments = Bundle().apply {
                    putSerializable("extra_challenge", challenge)
                    putSerializable("extra_leaderboard_preload", leaderboardUsers?.toTypedArray())
                }
            }

            // Joined and running gives leaderboard, updates, information on pages 0 to 2; joined
            // and finished gives updates, information; not joined gives information alone.
            when (position) {
                0 -> {
                    when {
                        !challenge.isJoined -> challengeInformationFragment
                        isChallengeFinished(challenge) -> challengeUpdatesFragment
                        else -> challengeLeaderboardFragment
                    }
                }

                1 -> {
                    when {
                        isChallengeFinished(challenge) -> challengeInformationFragment
                        else -> challengeUpdatesFragment
                    }
                }

                else -> challengeInformationFragment
            }
        }

        /**
         * No page state is saved, so after restoration the pager starts with new fragments built
         * by getItem.
         */
        override fun saveState(): Parcelable? = null

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

        /**
         * Titles come from the tab slider, so the pager itself has none.
         */
        override fun getPageTitle(position: Int): CharSequence = ""

        /**
         * Matches the pages in getItem: 1 when not joined, 2 when joined and finished, 3 when
         * joined and running.
         */
        override fun getCount(): Int = when {
            !challenge!!.isJoined -> 1
            isChallengeFinished(challenge!!) -> 2
            else -> 3
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
         */
        override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
    }

    /**
     * One-shot listener that sizes the toolbar's bottom margin to the header's height after a
     * layout change.
     */
    private class StickyHeaderLayoutChangeListener(private val activity: ChallengeDetailActivity) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // The 100 ms wait inside lifecycleScope lets the layout settle, and the work is
            // dropped if the activity is destroyed first.
            activity.lifecycleScope.launch {
                kotlinx.coroutines.delay(100)
                val params = activity.binding.toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
                // With the margin equal to the header height, the toolbar in the collapsing layout
                // leaves room for the whole header below it.
                params.bottomMargin = activity.binding.constraintLayout.height
                activity.binding.toolbar.layoutParams = params
                activity.binding.toolbar.requestLayout()
                // The listener removes itself after applying the margin, so later layout changes
                // leave the margin alone until a new listener is added.
                activity.binding.constraintLayout.removeOnLayoutChangeListener(this@StickyHeaderLayoutChangeListener)
            }
        }
    }

    companion object {
        // String resource ids of the tab titles shown in the slider
        @JvmField
        val tabTitleResIds: Array<Int> = arrayOf(
            R.string.challenge_tab_info,
            R.string.challenge_tab_leaderboard,
            R.string.challenge_tab_updates,
        )

        /**
         * A challenge counts as finished when it is completed or has ended, whichever is true
         * first.
         */
        @JvmStatic
        fun isChallengeFinished(challenge: Challenge): Boolean = challenge.isCompleted || challenge.hasEnded()
    }
}
