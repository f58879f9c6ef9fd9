/*
 * Runs a full-screen workout player that steps through a playlist of strength, cardio and rest
 * items. Each item is a page in a ViewPager2, with a control sheet below holding the progress
 * ring, countdown, labeled values, timeline and heart-rate boxes. The injected presenter drives
 * the screen: onCreate attaches this activity as its view, subscribes it to buses and loads data.
 * The presenter then calls back methods such as showPaused, showProgress, onItemChanged,
 * showPlaybackStarted and onPlaybackStopped. The isDoneState and showMenuItem flags are shared
 * between those callbacks, the back button and the options menu.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.capitalize
import velrato.android.common.extensions.clamp
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.getLocationOnScreenY
import velrato.android.common.extensions.getPluralString
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerItem
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailClickListener
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.findCurrentFragment
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.model.LabeledValue
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityActivityPlayerBinding
import velrato.virtuagym.client.android.databinding.WidgetActivityDetailPlayerControlsBinding

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.internal.Ref

class ActivityPlayerActivity :
    BaseActivity(),
    ActivityPlayerPresenter.View {

    /**
     * NONE skips lazy synchronization, so the binding must only be touched from the main thread;
     * setContentView in onCreate is its first access and triggers the inflation.
     */
    val binding: ActivityActivityPlayerBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActivityPlayerBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in onCreate from the included controls layout; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bindingControls: WidgetActivityDetailPlayerControlsBinding

    /**
     * Filled by injectActivity; its nested controlsPresenter also receives this activity as its
     * view in onCreatePresenter.
     */
    @Inject
    lateinit var presenter: ActivityPlayerPresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Toggled by enableOptionsMenu and disableOptionsMenu; onPrepareOptionsMenu combines it with
     * isDoneState to decide whether the info item is visible.
     */
    private var showMenuItem = false
    /**
     * True from showPlaybackStarted until onPlaybackStopped; while true, back press stops playback
     * instead of closing, and the info menu item stays hidden.
     */
    internal var isDoneState = false

    /**
     * Read from the launching intent; the cast throws if the extra is absent or of another type.
     * showSummary writes a new value under the same key before returning the intent as result.
     */
    override val playerFlowConfig: ActivityPlayerFlowConfig by lazy { intent.getSerializableExtra(EXTRA_ACTIVITY_PLAYER_FLOW_CONFIG) as ActivityPlayerFlowConfig }
    /**
     * Passed unchanged to every page fragment built by the pager adapter.
     */
    private val detailFlowConfig by lazy { intent.getSerializableExtra("extra_activity_flow_config") as ActivityFlowConfig }
    /**
     * Defaults to false when the extra is missing; exposed to the presenter through isAutoPlay.
     */
    private val autoPlay by lazy { intent.getBooleanExtra("extra_activity_detail_auto_play", false) }

    /**
     * Must be assigned before showPlaybackStarted or onPlaybackStopped run, since both call
     * setState on it.
     */
    internal lateinit var sheetBehavior: ThreePhaseBottomSheetBehavior<*>
    /**
     * When it differs from 1, starting playback animates the current page to this scale and
     * stopping animates it back to 1.
     */
    internal var pageScale: Float = 1f
    val heartRateZoneSheet = HeartRateZoneInfoBottomSheetFragment()

    /**
     * Filled once from the default display on first use; computeSheetPeekHeight reads its
     * widthPixels.
     */
    internal val displayMetrics: DisplayMetrics by lazy {
        DisplayMetrics().also {
            windowManager.defaultDisplay.getMetrics(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view comes first because every later step reads views from binding.
        setContentView(binding.root)

        bindingControls = binding.playerControlsLayout

        // Injection has to precede onCreatePresenter and any menu callback, which read presenter
        // and accentColor.
        injectActivity()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        setupBackArrow()
        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // The UI (pager adapter, listeners) is built before the presenter starts, so view
        // callbacks find their views ready.
        onCreateUi()
        onCreatePresenter()
    }

    private fun injectActivity() {
        Injector.getActivityComponent(this).inject(this)
    }

    private fun onCreatePresenter() {
        // Both presenters get this view before subscribing and loading, so no early callback lands
        // on an unset view.
        presenter.view = this
        presenter.controlsPresenter.view = this
        presenter.subscribeToBuses()
        presenter.loadActivityInfos()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only the first.
        presenter.trackActivityDetail()
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped on every pause, so leaving the screen never leaves a run going.
        presenter.controlsPresenter.stopPlayback()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_open_activity_definition) {
            // Pro-only definitions open the become-pro screen for non-pro users; everyone else
            // gets the instructions. Either way the click is consumed by returning true.
            if (presenter.selectedActivityDefinition.isProOnly && !presenter.userDetails.isProUser) {
                presenter.view.showMessage(BecomeProController.BecomeProMessageType.ACTIVITY_INSTRUCTIONS.translation)
            } else {
                presenter.view.openDefinition(presenter.selectedActivityDefinition)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // During playback the back button stops playback instead of leaving the screen.
        if (isDoneState) {
            presenter.controlsPresenter.stopPlayback()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.activity_player_toolbar)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val infoItem = menu.findItem(R.id.menu_item_open_activity_definition)
        // mutate gives this item its own drawable state, so tinting it does not change other users
        // of the same drawable.
        infoItem.icon?.mutate()?.let { icon ->
            icon.tintDrawable(accentColor.resolveColor())
        }
        infoItem.isVisible = showMenuItem && !isDoneState

        return super.onPrepareOptionsMenu(menu)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish on every close path, including the close icon and showSummary,
        // so all of them slide out to the top.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top)
    }

    //region: Player UI
    private fun onCreateUi() {
        // Adapter first, then a non-animated jump to the configured start page, then the page
        // callback is registered.
        binding.activityDetailsPager.adapter = ActivityDetailViewPagerAdapter()
        binding.activityDetailsPager.setCurrentItem(playerFlowConfig.startIndex, false)
        binding.activityDetailsPager.registerOnPageChangeCallback(ViewpagerPageChangeCallback(this))

        // Listener registration on the timeline happens before showPlaylist gives it data.
        bindingControls.activityTimeline.setCheckmarkListener()

        setupPlayButton()
        setupPlayerCountdown()
        setupControlsBackground()

        // post defers the update task until the header has gone through its pending layout pass.
        binding.header.post(PlayerUpdateTask(3, this))
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * Also called by onPlaybackStopped to restore the close action that showPlaybackStarted
     * removes.
     */
    private fun setupBackArrow() {
        binding.toolbarIcon.setImageResource(R.drawable.ic_close)
        binding.toolbarIcon.setThrottledClickListener {
            finish()
        }
    }

    private fun hideHeaderIcon() {
        binding.icon.animate().alpha(0f).setStartDelay(0).setDuration(200).start()
    }

    private fun setupPlayButton() {
        bindingControls.playerDoneButton.setThrottledClickListener(DoneButtonClickListener(this))
    }

    private fun showDoneButton() {
        // Fades in only from full transparency, so repeated calls during a run do not restart the
        // animation or rerun the end task.
        if (bindingControls.playerDoneButton.alpha == 0f) {
            bindingControls.playerDoneButton.animate().alpha(1f).setDuration(200).withEndAction(PlayerUpdateTask(0, this)).start()
        }
    }

    private fun setupPlayerCountdown() {
        val listener = PlayerCountdownListener(this)
        // This listener receives the ticks and the finish of the timer that showPaused creates.
        bindingControls.countdown.listener = listener
    }

    fun setProgress(progress: Float) {
        animateProgress(progress) {}
    }

    private fun animateProgress(progress: Float, onEndAction: () -> Unit) {
        // Values are clamped to 0.01..100, so setProgress(0f) draws 0.01 and 120 draws 100.
        // onEndAction is handed to the progress bar for when its animation ends.
        bindingControls.progressBar.setProgress(progress.clamp(0.01f, 100f), onEndAction)
    }

    // Sets interpolator, duration and gradient of the progress ring for the given preset (1-8)
    fun applyAnimationPreset(preset: Int) {
        // A preset outside 1-8 matches no branch and leaves the bar's previous settings. Presets 4
        // and 5 (primary gradient, 800 ms eased or 1000 ms linear) are the ones used for reps and
        // timed items.
        when (preset) {
            1 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 100
                bindingControls.progressBar.setGradient(getDefaultGradient())
            }

            2 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 800
                bindingControls.progressBar.setGradient(getDefaultGradient())
            }

            3 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 600
                bindingControls.progressBar.setGradient(getDefaultGradient())
            }

            4 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 800
                bindingControls.progressBar.setGradient(getPrimaryGradient())
            }

            5 -> {
                bindingControls.progressBar.interpolator = LinearInterpolator()
                bindingControls.progressBar.animationDuration = 1000
                bindingControls.progressBar.setGradient(getPrimaryGradient())
            }

            6 -> {
                bindingControls.progressBar.interpolator = LinearInterpolator()
                bindingControls.progressBar.animationDuration = 1000
                bindingControls.progressBar.setGradient(getDefaultGradient())
            }

            7 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 400
                bindingControls.progressBar.setGradient(getPrimaryGradient())
            }

            8 -> {
                bindingControls.progressBar.interpolator = AccelerateDecelerateInterpolator()
                bindingControls.progressBar.animationDuration = 400
                bindingControls.progressBar.setGradient(getDefaultGradient())
            }
        }
    }

    override fun showProgressWithCount(progress: Float, animationPreset: Int) {
        applyAnimationPreset(animationPreset)
        // The controller stops and advances only once the ring animation ends, so the next item
        // begins after the visible fill completes.
        animateProgress(progress) {
            val controller = presenter.controlsPresenter.activityPlayerController
            controller.isRunning = false
            controller.activityPlayer?.stop()
            controller.advance()
        }
    }

    override fun showItem(item: ActivityPlaylistItem) {
        // The non-null assertion throws if the item carries no activity.
        val activity = item.activityInfo.activity!!
        if (activity.setType == SetType.REPS) {
            applyAnimationPreset(4)
        } else {
            applyAnimationPreset(5)
        }

        setProgress(0f)

        animateSubtitleOut(false)
        hideActivityDetails()
        showDoneButton()
    }

    /**
     * During a rest the screen previews the next item: its definition name as title and its
     * duration/speed or set values in the bottom area.
     */
    override fun showRestItem(item: ActivityRestPlaylistItem) {
        animateTitleIn()
        binding.icon.animate().alpha(0.5f).setStartDelay(0).setDuration(200).start()
        showDoneButton()

        // Subtitle
        binding.subtitle.text = resources.getString(R.string.rest)

        // Title
        val nextItem = item.nextItem
        val activityInfo = nextItem.activityInfo
        // activityInfo belongs to the next item, not to the rest item itself.
        setTitle(activityInfo.activityDefinition.name)

        // Bottom content
        if (nextItem is CardioActivityPlaylistItem) {
            with(activityInfo.activity!!) {
                showCardioInfo(duration, speed, activityInfo.activityDefinition.hasDistance)
            }
        } else if (nextItem is StrengthActivityPlaylistItem) {
            with(activityInfo.activity!!) {
                val setIndex = nextItem.setIndex
                val setToShow = findStrengthSet(setIndex)
                // The log is written before the non-null assertion below, which throws when the
                // set index has no matching set.
                if (setToShow == null) {
                    Logger.logException(NullPointerException("Set for next playlist item is null - user id : ${userDetails.getUserId()} - index : $setIndex - amount : ${sets.size} - id : ${remoteId ?: 0L} - planner for : ${plannedFor?.getMillis() ?: 0L}"))
                }
                // setIndex is zero-based, so index 1 of 4 sets is shown as 2/4.
                showStrengthSet(setIndex + 1, sets.size, setToShow!!, activityInfo.activityDefinition.usesWeights)
            }
        }
        // ViewPropertyAnimator starts on the next frame even without start().
        bindingControls.activityDetailsContainer.animate().alpha(1f).setDuration(200)
        // Applied last, so it overrides preset 4 or 5 set inside showCardioInfo or
        // showStrengthSet: rests tick linearly over 1000 ms with the default gradient.
        applyAnimationPreset(6)
    }

    private fun animateTitleIn() {
        // Moves the title 10 dp down at full scale over 200 ms; the start action runs the update
        // task when the animation begins.
        binding.title.animate()
                .translationY(dpToPx(10, this).toFloat())
                .scaleX(1f)
                .scaleY(1f)
                .withStartAction(PlayerUpdateTask(2, this))
                .setStartDelay(0).setDuration(200).start()
    }

    override fun showSummary(sessionGuid: String, activityInfos: List<ActivityInfo>) {
        // The new config keeps the items, start index and plan thumb id and adds sessionGuid.
        // Putting it in this activity's own intent and passing that as the result hands it back to
        // the caller.
        intent.putExtra(EXTRA_ACTIVITY_PLAYER_FLOW_CONFIG, ActivityPlayerFlowConfig(playerFlowConfig.playerItems, playerFlowConfig.startIndex, playerFlowConfig.planThumbId, sessionGuid))
        this@ActivityPlayerActivity.setResult(RESULT_OK, intent)
        this@ActivityPlayerActivity.finish()
    }

    private fun animateSubtitleOut(clearSubtitle: Boolean) {
        // Clearing happens in the start action, so the text disappears as the fade begins, and
        // only when clearSubtitle is true.
        binding.subtitle.animate().alpha(0f).withStartAction {
            if (clearSubtitle) {
                binding.subtitle.text = ""
            }
        }.setStartDelay(0).setDuration(200).start()
    }

    override fun showCardioInfo(duration: Duration, speed: Speed, hasDistance: Boolean) {
        // Yields one value (time) or two (time and average speed), which selects the matching
        // container in showLabeledValues.
        val labeledValues = ArrayList<LabeledValue>()

        applyAnimationPreset(5)

        // Duration
        val durationString = durationFormatter.format(duration, DurationFormatter.DurationFormat.VERY_SHORT, TimeUnit.SECONDS)
        labeledValues.add(LabeledValue(durationString, resources.getString(R.string.time)))

        // Speed is only meaningful for definitions that track distance, so it is omitted
        // otherwise.
        if (hasDistance) {
            // Speed
            val unit = speed.unit.getNameResId()
            val unitString = getString(unit)
            val speedString = speed.speedDisplayString + " " + unitString
            labeledValues.add(LabeledValue(speedString, resources.getString(R.string.average_speed)))
        }

        showLabeledValues(labeledValues)
    }

    override fun showStrengthSet(setNumber: Int, setTotal: Int, set: StrengthSet, showsWeightItem: Boolean) {
        val labeledValues = ArrayList<LabeledValue>()

        // Sets (label can be plural)
        val textSetWord = resources.getPluralString(R.plurals.sets, 2).capitalize()
        val textSetNumber = "$setNumber/$setTotal"
        labeledValues.add(LabeledValue(textSetNumber, textSetWord))

        // Repetitions/Duration
        val textRepetitionNumber = set.value.toString()
        // The set type picks both the unit word and the ring preset: 4 for reps, 5 for timed sets.
        val textRepetitionWordResId = if (set.type == SetType.REPS) {
            applyAnimationPreset(4)
            R.string.reps
        } else {
            applyAnimationPreset(5)
            R.string.seconds
        }
        val textRepetitionWord = resources.getString(textRepetitionWordResId)
        labeledValues.add(LabeledValue(textRepetitionNumber, textRepetitionWord))

        // Weight
        if (showsWeightItem) {
            val textWeightNumber = set.weight.formatted
            val textWeightWord = resources.getString(set.weight.unit.nameResId)
            labeledValues.add(LabeledValue(textWeightNumber, textWeightWord))
        }

        // Show
        showLabeledValues(labeledValues)
    }

    override fun showEmptyState() {
        // The update task runs 800 ms later through the pager's message queue.
        binding.activityDetailsPager.postDelayed(PlayerUpdateTask(1, this), 800L)
    }

    override fun showPlaylist(timelineActivities: List<ActivityInfo>, current: ActivityPlaylistItem) {
        // The checkmark listener forwards timeline done taps to the presenter.
        val checkmarkListener = object : ActivityPlayerTimelineView.Listener {
            override fun onCheckmarkClicked() {
                presenter.onTimelineDoneClicked()
            }
        }

        val itemListener = object : ActivityPlayerTimelineView.ItemListener {
            override fun onItemSelected(activityInfo: ActivityInfo) {
                // Maps the tapped activity's localId to the first playlist item with that
                // activityId. index is -1 when none matches, and the tap is then ignored.
                // playlistItems returns a fresh copy on each read.
                val index = presenter.view.playlistItems
                        .indexOfFirst {
                            it.activityId == activityInfo.activity!!.localId
                        }
                if (index >= 0) {
                    presenter.view.goToPage(index)
                }
            }
        }
        bindingControls.activityTimeline.setData(checkmarkListener, itemListener, timelineActivities, current)
    }

    override fun showNextItem(current: ActivityPlaylistItem) {
        bindingControls.activityTimeline.selectCurrent(current)
    }

    override fun goToNextPage() {
        // Does nothing on the last page, so advancing past the end is a no-op.
        val nextPageIndex = binding.activityDetailsPager.currentItem + 1
        if (nextPageIndex < playlistItems.size) {
            binding.activityDetailsPager.setCurrentItem(nextPageIndex, true)
        }
    }

    override fun onItemChanged(fromItem: ActivityPlaylistItem, toItem: ActivityPlaylistItem, toIndex: Int) {
        // Work items reset the ring to empty with the fast 100 ms preset, publish the item on its
        // bus subject and show its values. Rest items start with a full ring and delegate to
        // showRestItem.
        when (toItem) {
            is StrengthActivityPlaylistItem -> {
                hideHeaderIcon()
                applyAnimationPreset(1)
                setProgress(0f)

                ActivityPlayerBus.strengthItemSubject.onNext(toItem)

                val setIndex = toItem.setIndex
                // Both assertions throw if the activity is missing or the set index has no set.
                val set = toItem.activityInfo.activity!!.findStrengthSet(setIndex)!!
                val setTotal = toItem.activityInfo.activity!!.sets.size
                showStrengthSet(setIndex + 1, setTotal, set, toItem.activityInfo.activityDefinition.usesWeights)

                animateSubtitleOut(false)
                hideActivityDetails()

                // The hint is shown for a timed set reached from a rest, or for any definition
                // with a video.
                val isShowPreviousButton = (toItem.activityInfo.activity!!.setType == SetType.SECONDS && fromItem is ActivityRestPlaylistItem) || toItem.activityInfo.activityDefinition.isYoutubeVideoAvailable()
                if (isShowPreviousButton) {
                    showPreviousItemHint()
                }
            }
            is CardioActivityPlaylistItem -> {
                hideHeaderIcon()
                applyAnimationPreset(1)
                setProgress(0f)

                ActivityPlayerBus.cardioItemSubject.onNext(toItem)

                val activity = toItem.activityInfo.activity
                showCardioInfo(activity!!.duration, activity.speed, toItem.activityInfo.activityDefinition.hasDistance)

                animateSubtitleOut(false)
                hideActivityDetails()

                if (toItem.activityInfo.activityDefinition.isYoutubeVideoAvailable()) {
                    showPreviousItemHint()
                }
            }
            is ActivityRestPlaylistItem -> {
                applyAnimationPreset(1)
                setProgress(100f)

                showRestItem(toItem)
            }
        }

        // The page changes only when the activity changes. Moving between sets of the same
        // activity keeps the page and skips the definition refresh.
        if (fromItem.activityInfo.activity!!.localId != toItem.activityInfo.activity!!.localId) {
            getCurrentPageFragment()?.presenter?.updateActivityDefinitionView()
            binding.activityDetailsPager.setCurrentItem(toIndex, false)
        }
    }

    /**
     * Locks the screen into running mode: swipes off, close icon and its listener removed,
     * timeline checkmark disabled, done button hidden and unclickable.
     */
    override fun showPlaybackStarted() {
        binding.subtitle.text = resources.getString(R.string.go)
        animateTitleIn()
        binding.toolbarIcon.animate().alpha(0f).setStartDelay(0).setDuration(200).start()

        // Slides the heart-rate box left by its own width; onPlaybackStopped slides it back to 0.
        binding.detailsHeartRateBox.animate()
                .translationX(-binding.detailsHeartRateBox.width.toFloat())
                .setDuration(200).start()
        binding.activityDetailsPager.setUserInputEnabled(false)
        if (pageScale != 1f) {
            getCurrentPageFragment()?.animateScale(pageScale, true)
        }
        // The current page scrolls back to its top so the run starts from the page header.
        getCurrentPageFragment()?.binding?.scrollView?.smoothScrollTo(0, 0)

        binding.toolbarIcon.setOnClickListener(null)
        bindingControls.activityTimeline.setCheckMarkClickable(false)

        applyAnimationPreset(1)
        setProgress(0f)
        bindingControls.progressBarText.alpha = 0f

        bindingControls.activityDetailsContainer.alpha = 1f
        bindingControls.playerDoneButton.isClickable = false
        bindingControls.playerDoneButton.background = null
        bindingControls.playerDoneButton.alpha = 0f

        // isDoneState and the menu rebuild that follows hide the info item and reroute back press
        // to stopPlayback.
        sheetBehavior.setState(6)
        isDoneState = true
        invalidateOptionsMenu()
    }

    override fun onPlaybackStopped() {
        // Any pending countdown is cancelled first, so no tick or finish callback fires after
        // stopping.
        resetPlayerUi()

        // The text is cleared now, and again by the fade's start action, so no stale word shows
        // during the fade.
        binding.subtitle.text = null
        animateSubtitleOut(true)
        binding.toolbarIcon.animate().alpha(1f).setStartDelay(0).setDuration(200).start()
        // The 200 ms delay lets the toolbar icon fade in before the box slides back.
        binding.detailsHeartRateBox.animate().translationX(0f).setDuration(200).setStartDelay(200).start()
        setupBackArrow()
        hideHeaderIcon()
        hideActivityDetails()
        binding.activityDetailsPager.setUserInputEnabled(true)
        if (pageScale != 1f) {
            getCurrentPageFragment()?.animateScale(1f, true)
        }
        // Refreshes the page after the scale reset so it reflects any change made during the run.
        getCurrentPageFragment()?.presenter?.updateActivityDefinitionView()
        bindingControls.activityTimeline.setCheckMarkClickable(true)
        sheetBehavior.setState(4)
        // Together with the menu rebuild, this shows the info item again (if enabled) and restores
        // normal back behavior.
        isDoneState = false
        invalidateOptionsMenu()
    }

    override fun showPaused() {
        // Initial
        bindingControls.countdown.startTime = 3
        // The ring is filled with the 600 ms eased preset while the countdown runs.
        applyAnimationPreset(3)
        setProgress(100f)

        // Begin Animation
        with(bindingControls.countdown) {
            binding.container.visibility = View.VISIBLE
            // The mutable holders let the Runnable and the timer read and change the same
            // counters.
            val count = Ref.IntRef()
            count.element = startTime
            val countTotal = Ref.LongRef()
            countTotal.element = startTime * 1000L
            // The first number is shown at once; the timer only begins one second later.
            showCountdownText(count.element.toString())
            // Ticks once per second, starting one second after the first number is shown. The
            // shared Ref counters hold the seconds left and the total milliseconds.
            // After a second the countdown timer starts: each tick animates the shown number out and
            // the next one in, and reports the seconds left; its end hands over to the listener.
            processor = Runnable {
                // Created with the full start time in milliseconds, e.g. 3000 ms for startTime 3.
                countDownTimer = object : CountDownTimer(countTotal.element, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        animateCountdownStep(count.element.toString())
                        // The count drops before the report, so with startTime 3 the first tick
                        // reports (3, 2).
                        count.element--
                        listener?.onCountdownTick(startTime, count.element)
                    }

                    override fun onFinish() {
                        listener?.onCountdownFinished()
                    }
                }.start()
            }
            // Stored in processor, so resetPlayerUi can remove it if stopped within that first
            // second.
            postDelayed(processor, 1000L)
        }
    }

    /**
     * Undoes showPaused in either phase: a pending processor is removed, and a running timer, if
     * any, is cancelled.
     */
    override fun resetPlayerUi() {
        bindingControls.countdown.apply {
            removeCallbacks(processor)
            countDownTimer?.cancel()
            binding.countdownHint.clearAnimation()
            binding.container.visibility = View.INVISIBLE
        }
    }

    override fun showProgress(progress: Float, remainingValueText: String) {
        Logger.log("Player | $remainingValueText | $progress%")

        // Fades in only while not fully visible; the 400 ms delay keeps it behind the ring's
        // start.
        if (bindingControls.progressBarText.alpha < 1f) {
            bindingControls.progressBarText.animate().alpha(1f).setDuration(200).setStartDelay(400).start()
        }
        // Each colon gets its own spacing span; for "1:05:30" spans cover indexes 1 and 4, and
        // text without a colon is set as is.
        if (remainingValueText.contains(":")) {
            val indexOf = ArrayList<Int>()
            remainingValueText.forEachIndexed { index, c ->
                if (c.toString() == ":") {
                    indexOf.add(index)
                }
            }
            val span = SpannableStringBuilder(remainingValueText)
            indexOf.forEach { index ->
                span.setSpan(ColonSpacingSpan(), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            bindingControls.progressBarText.setText(span, TextView.BufferType.SPANNABLE)
        } else {
            bindingControls.progressBarText.text = remainingValueText
        }

        // Only an exactly full ring gets the end action; every other value just animates.
        if (progress == 100f) {
            animateProgress(progress, RemainingValueChangedAction(this))
        } else {
            setProgress(progress)
        }
    }

    override fun goToPage(index: Int) {
        binding.activityDetailsPager.setCurrentItem(index, true)
    }

    override fun enableOptionsMenu() {
        showMenuItem = true
        invalidateOptionsMenu()
    }

    override fun disableOptionsMenu() {
        showMenuItem = false
        invalidateOptionsMenu()
    }

    override fun showMessage(messageType: Int) {
        navigator.openBecomePro(messageType)
    }

    override fun openDefinition(activityDefinition: ActivityDefinition) {
        navigator.openActivityInstructions(activityDefinition)
    }

    override fun resetTimeline() {
        bindingControls.activityTimeline.hideCheckmark()
    }

    /**
     * A new list on every read, so callers can change it without touching the flow config.
     */
    override val playlistItems: ArrayList<ActivityPlayerItem>
        get() = ArrayList<ActivityPlayerItem>(playerFlowConfig.playerItems)

    override val isAutoPlay: Boolean
        get() = autoPlay
//endregion

//region: Bottom sheet
    private fun setupControlsBackground() {
        // Clicks on the controls background are handled by the listener built with argument 3.
        bindingControls.controlsBackground.setOnClickListener(ActivityDetailClickListener(3))
    }

    override fun showHeartRateTime(durationFormatted: String) {
        // Both boxes, in the header and in the controls, always show the same duration.
        listOf(binding.detailsHeartRateBox, bindingControls.playerControlsHeartRateBox).forEach {
            it.setDuration(durationFormatted)
        }
    }

    /**
     * Boxes not yet visible get their max and current rate and are shown first; then each is put
     * in recording state.
     */
    override fun showHeartRate(heartRate: Int) {
        listOf(binding.detailsHeartRateBox, bindingControls.playerControlsHeartRateBox).updateHeartRateBoxes(
            heartRate
        ) {
            it.showRecordingState()
            it.setHeartRate(heartRate)
        }
    }

    /**
     * Each box is handed to HeartRateBoxReconnectingAction after being made visible if needed.
     */
    override fun showReconnectingHeartRate(heartRate: Int) {
        listOf(binding.detailsHeartRateBox, bindingControls.playerControlsHeartRateBox).updateHeartRateBoxes(
            heartRate
        ) {
            HeartRateBoxReconnectingAction(it)
        }
    }

    override fun hideHeartRate() {
        bindingControls.playerControlsHeartRateBox.setInvisible()
        binding.detailsHeartRateBox.setInvisible()
    }

    /**
     * Only non-visible boxes (INVISIBLE or GONE) are initialized; visible ones keep their setup.
     * action runs for every box either way.
     */
    private fun List<HeartRateBoxView>.updateHeartRateBoxes(heartRate: Int, action: (heartRateBox: HeartRateBoxView) -> Unit) {
        forEach {
            when (it.visibility) {
                View.VISIBLE -> {
                    // No need to update the maxHR and bpm if it's already visible
                }

                else -> {
                    it.setMaxHeartRate(userDetails.maxHeartRate)
                    it.setHeartRate(heartRate)
                    it.show()
                }
            }

            action(it)
        }
    }
//endregion

//region: Page fragment
    internal fun getCurrentPageFragment(): ActivityPlayerPageFragment? {
        // Null when the pager has no current fragment; the nullable cast still throws if that
        // fragment is of another type.
        return binding.activityDetailsPager.findCurrentFragment(supportFragmentManager) as ActivityPlayerPageFragment?
    }

    override fun resetDoneState() {
        bindingControls.activityTimeline.setCheckmarkUnchecked(this)

        // Inside apply, binding and presenter resolve to the page fragment's members, not the
        // activity's.
        getCurrentPageFragment()?.apply {
            binding.levelIcon.show()
            binding.levelValue.show()
            binding.doneCheckmark.hide()
            binding.doneText.hide()
            binding.rpeImage.hide()
        }
    }

    /**
     * When isDone is false, the checkmark and text appear without animation and onAnimationEnd is
     * not invoked here. When true, it runs through the sparkles listener.
     */
    override fun animateDoneState(isDone: Boolean, onAnimationEnd: () -> Unit) {
        bindingControls.activityTimeline.setCheckmarkChecked(this)

        // As in resetDoneState, binding and presenter here are the page fragment's.
        getCurrentPageFragment()?.apply {
            binding.levelIcon.hide()
            binding.levelValue.hide()

            if (isDone) {
                binding.doneCheckmark.show()
                binding.doneCheckmark.alpha = 0f
                binding.doneCheckmark.scaleX = 0.5f
                binding.doneCheckmark.scaleY = 0.5f
                binding.sparkles.show()
                binding.sparkles.scaleX = 0f
                binding.sparkles.scaleY = 0f
                binding.sparkles.alpha = 1f

                // Pops from half size with a strong overshoot after 250 ms; sparkles start 50 ms
                // later and take twice as long.
                binding.doneCheckmark
                    .animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(400)
                    .setInterpolator(OvershootInterpolator(3f))
                    .setStartDelay(250)
                    .start()

                binding.doneText.show()

                binding.sparkles
                    .animate()
                    .alpha(0f)
                    .scaleX(1.8f)
                    .scaleY(1.8f)
                    .setListener(SparklesAnimatorListener(this, onAnimationEnd))
                    .setDuration(800)
                    .setInterpolator(DecelerateInterpolator())
                    .setStartDelay(300)
                    .start()
            } else {
                binding.doneCheckmark.show()
                binding.doneText.show()
            }
            presenter.updateRpe()
        }
    }
//endregion

//region: Measurements
    internal fun computeSheetPeekHeight(bottom: Float): Int {
        // top is the status bar height plus the pager's screen Y. The width term scales with
        // bottom: with top 272, width 1080, bottom 1 and an 8 dp offset of 24 px, 272 + 820.8 - 24
        // = 1068.8, truncated to 1068.
        val top = getStatusBarHeight() + binding.activityDetailsPager.getLocationOnScreenY()
        val height = top + displayMetrics.widthPixels * 0.76f * bottom - dpToPx(8, this)
        return height.toInt()
    }
//endregion

//region: Layout
    private fun hideActivityDetails() {
        // Only fades; views keep their layout space, and showLabeledValues later picks which
        // container is visible.
        bindingControls.activityDetailsContainer.animate().alpha(0f).setDuration(200)
    }

    private fun showLabeledValues(labeledValues: ArrayList<LabeledValue>) {
        // Shows only the container whose position matches the value count (index 0 for one value,
        // 1 for two, 2 for three) and hides the rest.
        bindingControls.activityDetailsContainer.children.forEachIndexed { index, container ->
            if (labeledValues.size == index + 1) {
                container.show()

                (container as LinearLayout).children.forEachIndexed { childIndex, child ->
                    val labelView = ViewBindings.findChildViewById<AppCompatTextView>(child, R.id.label) ?: throw NullPointerException("Missing required view with ID: ${child.resources.getResourceName(R.id.label)}")
                    val valueView = ViewBindings.findChildViewById<AppCompatTextView>(child, R.id.value) ?: throw NullPointerException("Missing required view with ID: ${child.resources.getResourceName(R.id.value)}")

                    valueView.text = labeledValues[childIndex].value
                    labelView.text = labeledValues[childIndex].label
                }
            } else {
                container.hide()
            }
        }
    }
//endregion

//region: Colors
    private fun getPrimaryGradient(): IntArray {
        // The gradient runs from the color to the same color at 80 percent alpha.
        return intArrayOf(primaryColor.resolveColor(), ColorConverter.withAlphaPercent(primaryColor.resolveColor(), 80))
    }

    private fun getDefaultGradient(): IntArray {
        val color = ContextCompat.getColor(this, R.color.player_gradient)
        return intArrayOf(color, ColorConverter.withAlphaPercent(color, 80))
    }
//endregion

    override fun showPlaylistFinished(activityInfos: List<ActivityInfo>) {
        presenter.onWorkoutPlaylistFinished(activityInfos)
    }

    override fun setItemDone(done: Boolean) {
        // The flag is written before updateDoneState so the animated update reads the new value.
        presenter.selectedActivityEditableData.isDone = done
        presenter.updateDoneState(animate = true)
    }

    override fun showPreviousItemHint() {
        // Delegates to the current page; does nothing when there is no page fragment.
        getCurrentPageFragment()?.hideLoading()
    }

//region: Activity detail pager
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are only used when OK with data. The cast throws if the editable data extra is
        // missing. The presenter is updated before the page fragment gets the same result.
        if (data != null && resultCode == RESULT_OK) {
            val result = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
            presenter.onActivityEditableDataChanged(result)
            val currentPageFragment = getCurrentPageFragment()
            currentPageFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * One page per player item; the count is read from the flow config on every call.
     */
    private inner class ActivityDetailViewPagerAdapter : FragmentStateAdapter(this@ActivityPlayerActivity) {

        override fun getItemCount(): Int = playerFlowConfig.playerItems.size

        override fun createFragment(position: Int): Fragment {
            val playerItem = playerFlowConfig.playerItems[position]

            // Each page is built from its player item plus the shared detail flow config.
            return ActivityPlayerPageFragment.getInstance(playerItem, detailFlowConfig)
        }
    }
//endregion

    companion object {
        /**
         * The same key is used to read the launch config and to return the updated one from
         * showSummary.
         */
        const val EXTRA_ACTIVITY_PLAYER_FLOW_CONFIG = "extra_activity_player_flow_config"
    }
}
