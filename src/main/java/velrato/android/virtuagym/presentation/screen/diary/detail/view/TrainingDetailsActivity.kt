/*
 * Shows one diary day's training: a collapsing header with cover image, play button and heart-rate
 * box above a list of activities that can be reordered, swiped, selected and deleted. The activity
 * is the passive View of TrainingDetailsPresenter. Taps, drags, menu items and activity results
 * are passed to the presenter, which calls back into the View methods here to switch list states,
 * menus, dialogs and bottom sheets. The launching Intent's extras hold the screen's state: the
 * getters read the display state, timestamp, workout item, plan ids and session guid from them,
 * the setters rewrite them, and the saved-instance callbacks copy them across recreation. Two
 * flags, reorder and select, drive the options menu, pull-to-refresh, header fab scale and bottom
 * menu. Each resume reloads items and re-subscribes through the presenter, and each pause clears
 * those subscriptions and leaves action mode.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.addSingle
import velrato.android.common.extensions.applyNavigationBarInsets
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.extensions.uppercaseFirstChar
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerFlowConfig
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerviewdecoration.TrainingDetailsItemDecoration
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.common.presentation.widget.text.CustomTypefaceSpan
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetFragment
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetFragment
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.fitzone.explanation.FitzoneExplainBottomSheetFragment
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayDorteNorListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemDragTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityDiaryDayItemAnimator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectDorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.ui.activity.presentation.widget.bottomsheet.TrainingDescriptionBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityTrainingDetailsBinding
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

/**
 * The activity implements every list, view-holder and button listener interface itself, so
 * onCreate can pass `this` wherever the adapter, the view-holder builder and the linked-item
 * listeners expect a callback. Methods with the same name, such as onLongClicked or onItemClicked,
 * are told apart only by their parameter types: ActivityDiaryDayItem for single rows,
 * DorteNorDiaryDayListItem for grouped rows.
 */
class TrainingDetailsActivity : BaseActivity(), TrainingDetailsPresenter.View, MovableItemTouchHelperCallback.Listener,
    ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem>,
    TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener,
    ActivityActionModeViewHolder.OnDragListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityDiaryDayItem>,
    DorteNorItemViewHolder.OnItemClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    CanSelectDorteNorItemViewHolder.OnCheckBoxChangedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    ActivityDiaryDayDorteNorListeners.OnThumbnailClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    ActivityDiaryDayDorteNorListeners.OnLongClickedListener<ActivityDiaryDayItem, DorteNorDiaryDayListItem>,
    TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnPartialSwipeListener {

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     * LazyThreadSafetyMode.NONE skips locking, so this must only be read on the main thread, as
     * every use in this class is.
     */
    val binding: ActivityTrainingDetailsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTrainingDetailsBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var presenter: TrainingDetailsPresenter

    @Inject
    lateinit var navigator: Navigator

    /**
     * Created in onCreate. setItems, removeItems and clearActionModes change its items and then
     * notify it themselves, so any other edit to the list must also be followed by a notify call.
     */
    lateinit var adapter: TrainingDetailsAdapter

    /**
     * Built at construction, since its callback only needs `this`. It is attached to the list in
     * onCreate, and onStartDrag starts drags on it by hand.
     */
    private val dragItemTouchHelper = ItemTouchHelper(TrainingDetailsListItemDragTouchHelperCallback(this))

    /**
     * Lateinit because its callback needs a 72dp threshold from dimensionConverter, which only
     * exists after injection in onCreate.
     */
    private lateinit var swipeItemTouchHelper: ItemTouchHelper

    /**
     * isReordering and isSelecting pick which menu resource onCreateOptionsMenu inflates.
     * canSelect and canDelete only toggle item visibility in onPrepareOptionsMenu. Every setter of
     * these flags calls invalidateOptionsMenu so the menu is rebuilt.
     */
    private var isReordering = false
    private var isSelecting = false
    private var canSelect = false
    private var canDelete = false

    /**
     * Each permission group is asked for at most once per activity instance, whatever the user
     * answers. These flags are not saved to the bundle, so a recreated activity may ask again.
     */
    private var hasRequestedBluetoothPermission = false
    private var hasRequestedLocationPermission = false

    /**
     * While false, the app bar offset listener stops scaling the play fab, so the 0 scale set by
     * enterActionMode is not undone by scrolling. exitActionMode sets it back to true only after
     * the fab has animated back.
     */
    var headerFabsAtRest = true

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    /**
     * Each sheet fragment is created once per activity and reused every time it is shown.
     * Listeners are assigned again just before each show, so they always capture the current
     * presenter.
     */
    private val deviceConnectionSheet = DeviceConnectionBottomSheetFragment()
    private val heartRateZoneInfoSheet = HeartRateZoneInfoBottomSheetFragment()
    private val confirmationSheet = BottomSheetConfirmationFragment()
    private val fitzoneExplainSheet = FitzoneExplainBottomSheetFragment()
    private val fitzoneSelectionSheet = FitzoneSelectionBottomSheetFragment()

    /**
     * Last fallback for getTrainingSessionGuid when neither intent item carries a guid. It lives
     * only in memory and is not part of the saved extras.
     */
    private var fallbackTrainingSessionGuid: String? = null

    /**
     * isEmpty is set by the four show-list/no-content methods. isInActionMode is set by
     * enterActionMode and exitActionMode. Both decide whether the heart-rate box is dimmed and
     * whether its zone info can be opened.
     */
    private var isEmpty = false
    private var isInActionMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must come before setToolbarMode, which formats the date with the injected
        // dateFormatter, and before anything below that uses dimensionConverter or userDetails.
        Injector.getActivityComponent(this).inject(this)

        setToolbarMode(false)

        // `state` reads the display-state extra with a non-null cast, so launching without that
        // extra fails here. SINGLE and EXTERNAL get a 4:3 header; every other state gets a square
        // header.
        binding.appBarLayout.ratio = (
            when (state) {
                TrainingDetailsDisplayState.SINGLE,
                TrainingDetailsDisplayState.EXTERNAL -> DimensionRatio.FOUR_BY_THREE
                else -> DimensionRatio.ONE_BY_ONE
            }
        )

        // The scroll offset is kept in the fab tag so the fabs can be scaled back after an action mode
        binding.appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val offset = -verticalOffset
            // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. After negation the offset runs from 0 up to totalScrollRange.
            binding.playFab.tag = offset
            // The offset is stored in the tag on every scroll, but the scale is only applied at
            // rest. During action mode the fab stays at the 0 scale that enterActionMode animated
            // it to.
            if (headerFabsAtRest) {
                val scale = calculateFabScale(offset)
                binding.playFab.scaleX = scale
                binding.playFab.scaleY = scale
            }
        }

        // A colour of 0 is fully transparent in ARGB, so neither scrim paints over the cover image
        // as the toolbar collapses.
        binding.collapsingToolbar.setStatusBarScrimColor(0)
        binding.collapsingToolbar.setContentScrimColor(0)

        // Programmatic changes also reach this listener. setSelectAllChecked changes isChecked
        // from code, so unticking the box on leaving selection mode still calls
        // presenter.onSelectAllCheckedChanged(false).
        binding.selectAllCheckbox.setOnCheckedChangeListener { _, isChecked -> presenter.onSelectAllCheckedChanged(isChecked) }

        // A new InitPlayButtonAction is built for each accepted click and invoked with the clicked
        // view. 2500 is the delay handed to the throttling extension.
        binding.playFab.setThrottledClickListenerWithDelay(2500) {
            InitPlayButtonAction(this)(it)
        }

        // The spinner stays until hideRefreshing is called. enterActionMode disables this gesture
        // while rows are being reordered or selected.
        binding.swipeRefresh.setOnRefreshListener { presenter.onSwipeToRefresh() }

        // Keeps the list at least as tall as the screen so the header can always collapse
        binding.screenContainer.post {
            // Posted to the view's message queue, so the height is read after the first layout
            // instead of the 0 it has in onCreate.
            binding.list.minimumHeight = binding.screenContainer.height
        }
        // The activity is passed for each listener slot of the builder. The partial-swipe,
        // swipe-enabled and checkbox settings are applied afterwards, before the adapter that uses
        // the builder is created.
        val builder =
            TrainingDetailsActivityItemViewHolderBuilder(
                this,
                this, this, this, this, false
            )
        builder.partialSwipeListener = this
        builder.isSwipeEnabled = true
        builder.checkBoxChangedListener = this

        // All six slots are the activity, which implements each DorteNor listener interface typed
        // on DorteNorDiaryDayListItem.
        val dorteNorListeners =
            ActivityDiaryDayDorteNorListeners(
                this,
                this,
                this,
                this,
                this,
                this
            )

        // The third argument is the activity again, as the listener for the add-activity, QR and
        // header-date buttons handled further down.
        adapter = TrainingDetailsAdapter(builder, dorteNorListeners, this)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.itemAnimator = ActivityDiaryDayItemAnimator()
        // The 12dp spacing is converted to pixels once here. The colour is resolved against this
        // activity's theme.
        binding.list.addItemDecoration(
            TrainingDetailsItemDecoration(
                dimensionConverter.dpToPx(12f),
                ContextCompat.getColor(this, R.color.diary_steps_progress_background)
            )
        )
        // Two ItemTouchHelpers share this list. This drag helper is only started from onStartDrag.
        // The swipe helper is attached below and is also started by hand from onPartialSwipe.
        dragItemTouchHelper.attachToRecyclerView(binding.list)
        binding.list.adapter = adapter
        binding.list.applyNavigationBarInsets()

        // Swipes select or act on the row through the presenter.
        val swipeListener = ActivityListSwipeListener(this)
        // 72dp, converted to pixels, is passed to the swipe callback together with the listener
        // built above.
        swipeItemTouchHelper = ItemTouchHelper(
            TrainingDetailsListItemSwipeTouchHelperCallback(
                this,
                dimensionConverter.dpToPx(72f),
                swipeListener
            )
        )
        swipeItemTouchHelper.attachToRecyclerView(binding.list)

        // The empty-state button does the same thing as the add-activity list button: it asks the
        // presenter to open the activity browser.
        binding.noContent.setContentWithButton(
            R.drawable.training_details_no_activities,
            getString(R.string.training_details_no_activities_title),
            getString(R.string.training_details_no_activities_button)
        ) { presenter.openActivityBrowser() }

        // When the navigation bar is opaque, the finish button is lifted by the bar's height. For
        // example, a 16px margin with a 48px bar becomes 64px. The same LayoutParams object is
        // then given to the summary button, so both buttons share that margin.
        if (!userDetails.hasTransparentNavigationBar()) {
            val layoutParams = binding.finishTrainingButton.layoutParams as FrameLayout.LayoutParams
            val bottomMargin = layoutParams.bottomMargin
            layoutParams.bottomMargin = getNavigationBarHeight(this) + bottomMargin
            binding.finishTrainingButton.layoutParams = layoutParams
            binding.trainingSummaryButton.layoutParams = layoutParams
        }

        // Whether finishing needs a confirmation first is decided by the presenter, which then
        // calls showFinishConfirmation or showFinishTrainingConfirmation.
        binding.finishTrainingButton.setOnClickListener {
            presenter.onFinishTrainingClicked()
        }
        // false and TRAINING_DETAILS are the same arguments openTrainingSessionSummary gets
        // elsewhere, apart from the source screen, which is ACTIVITY_PLAYER after the player
        // returns.
        binding.trainingSummaryButton.setOnClickListener {
            presenter.openTrainingSessionSummary(false, AnalyticsScreen.TRAINING_DETAILS)
        }

        // Set last, so that by the time the presenter can call back, the binding, adapter and both
        // touch helpers exist. Most View methods here touch them directly.
        presenter.view = this
    }

    /**
     * Copies the saved bundle back into the intent before super runs, because every state getter
     * reads intent extras. This runs after onCreate, so values read during onCreate, such as the
     * header ratio and the first toolbar title, come from the launching intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        intent.putExtras(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves all intent extras, including those rewritten by setDiaryWorkoutItem,
        // setPlanInstanceIds and setTrainingSessionGuid, so they survive recreation.
        outState.putAll(intent.extras)
        super.onSaveInstanceState(outState)
    }

    override val state: TrainingDetailsDisplayState
        get() = intent.getSerializableExtra("extra_display_state") as TrainingDetailsDisplayState

    /**
     * Falls back to 0 when no workout item is stored, the same value a plan's first day has in
     * planCurrentDay.
     */
    override val workoutNumber: Int
        get() = diaryWorkoutItem?.planCurrentDay ?: 0

    override val newActivitiesCount: Int
        get() = intent.getIntExtra("extra_amount_of_new_activities", 0)

    /**
     * With no timestamp extra, each read makes a fresh Timestamp.Factory.now(), so two reads can
     * differ slightly.
     */
    override val timestamp: Timestamp
        get() = intent!!.getSerializableExtra("extra_timestamp") as Timestamp? ?: Timestamp.Factory.now()

    /**
     * Writing null stores a null extra, and diaryWorkoutItem then returns null.
     */
    override fun setDiaryWorkoutItem(diaryWorkoutItem: DiaryWorkoutItem?) {
        intent.putExtra("extra_diary_workout_item", diaryWorkoutItem)
    }

    override val diaryWorkoutItem: DiaryWorkoutItem?
        get() = intent.getSerializableExtra("extra_diary_workout_item") as? DiaryWorkoutItem

    override fun setPlanInstanceIds(
        localId: Long?,
        remoteId: Long?
    ) {
        // A null id is stored as 0, the value every reader here treats as "no plan instance".
        intent.putExtra("extra_plan_instance_local_id", localId ?: 0L)
        intent.putExtra("extra_plan_instance_remote_id", remoteId ?: 0L)

        // Runs after the two putExtra calls, so planInstanceLocalId and planInstanceRemoteId
        // already return the normalised values. For example, (null, 55) gives the item local id 0
        // and remote id 55.
        diaryWorkoutItem?.let {
            setDiaryWorkoutItem(
                it.copy(
                    planInstanceLocalId = planInstanceLocalId,
                    planInstanceRemoteId = planInstanceRemoteId
                )
            )
        }
    }

    override fun showRemoveActivitiesPrompt(removedActivitiesNames: List<String>) {
        // The list must hold at least one name, since index 0 is read at once. Three names A, B, C
        // pick the plural for quantity 3 with arguments A and 2, meaning A plus two others.
        val i = removedActivitiesNames.size
        val firstName = removedActivitiesNames[0]
        var message = resources.getQuantityString(R.plurals.training_details_remove_from_future_days, i, firstName, i - 1)

        // For exactly two names, the plural message is replaced with a string that names both of
        // them.
        if (i == 2) {
            val secondName = removedActivitiesNames[1]
            message = resources.getString(R.string.training_details_remove_two, firstName, secondName)
        }

        val dialog = dialogFactory.createPromptDialogFromString(message)
        dialog.okButtonText = resources.getString(R.string.training_details_remove)
        dialog.cancelButtonText = resources.getString(R.string.training_details_keep)

        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // Only OK asks the presenter to remove the similar activities; Cancel just closes
                // the dialog.
                presenter.onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }

        dialog.show()
    }

    override fun setTrainingSessionGuid(trainingSessionGuid: String?) {
        (intent.getSerializableExtra("extra_diary_single_activities_item") as? DiaryActivitiesItem)?.let {
            intent.putExtra(
                "extra_diary_single_activities_item",
                DiaryActivitiesItem(
                    it.hasMenuActions,
                    it.timestamp,
                    it.amountOfActivities,
                    it.amountOfDoneActivities,
                    it.amountOfExternalActivities,
                    it.thumbs,
                    it.activityName,
                    trainingSessionGuid,
                    it.trainingSessionCompleted,
                    it.trainingSessionHasHeartRate,
                    it.hasUpdatedData,
                    it.isFullGrid,
                    it.isNewAdded
                )
            )
        }

        diaryWorkoutItem?.let {
            intent.putExtra(
                "extra_diary_workout_item",
                it.copy(trainingSessionGuid = trainingSessionGuid)
            )
        }

        // Also kept in memory, so the guid can still be read when neither extra exists.
        fallbackTrainingSessionGuid = trainingSessionGuid
    }

    override fun getTrainingSessionGuid(): String? {
        // Lookup order: the workout item's guid, then the single-activities item's guid, then the
        // in-memory fallback. A workout item whose guid is null falls through to the next source
        // rather than returning null.
        return diaryWorkoutItem?.trainingSessionGuid
            ?: (intent.getSerializableExtra("extra_diary_single_activities_item") as? DiaryActivitiesItem)?.trainingSessionGuid
            ?: fallbackTrainingSessionGuid
    }

    /**
     * 0 means no plan instance. getPlanInstanceIds only uses these extras when the local id is
     * above 0.
     */
    override val planInstanceLocalId: Long
        get() = intent.getLongExtra("extra_plan_instance_local_id", 0L)

    override val planInstanceRemoteId: Long
        get() = intent.getLongExtra("extra_plan_instance_remote_id", 0L)

    override fun setItems(items: MutableList<ListItem>) {
        // The whole list is rebound. Row-level changes go through removeItems, onItemMoved or
        // notifyItemsChanged instead.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun scrollToBottom() {
        // Posted so the scroll runs after the layout pass for newly set items. The count is
        // checked inside the post because the list may be empty by then.
        binding.list.post {
            if (adapter.itemCount > 0) {
                binding.list.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    override fun scrollToTop() {
        binding.list.post { binding.list.scrollToPosition(0) }
    }

    /**
     * Each of the four display-state methods sets isEmpty and rebuilds the menu, since
     * onCreateOptionsMenu inflates no main menu while the day is empty.
     */
    override fun showListWithPlayButton() {
        binding.swipeRefresh.visible()
        binding.playFab.show()
        binding.noContent.gone()
        isEmpty = false

        invalidateOptionsMenu()
    }

    /**
     * Besides hiding the list, this also hides the play fab and done label, so no header action is
     * left on an empty day.
     */
    override fun showNoContentState() {
        binding.swipeRefresh.gone()
        binding.playFab.gone()
        binding.activityListHeaderDoneLabel.gone()
        binding.noContent.visibility = View.VISIBLE

        isEmpty = true

        invalidateOptionsMenu()
    }

    override fun showListWithoutHeaderActions() {
        binding.swipeRefresh.visible()
        binding.playFab.gone()
        binding.activityListHeaderDoneLabel.gone()
        binding.noContent.gone()
        isEmpty = false

        invalidateOptionsMenu()
    }

    override fun showListWithDoneLabel() {
        binding.swipeRefresh.visible()
        binding.playFab.gone()
        // The label text and icon are set by showActivityProgress. This call only makes the label
        // visible.
        binding.activityListHeaderDoneLabel.showLabel()
        binding.noContent.gone()
        isEmpty = false

        invalidateOptionsMenu()
    }

    override fun hideRefreshing() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun setActivityCount(count: Int) {
        // The count and the word are joined as is, so the word does not change for 1.
        // setActivitiesQuantity below uses a plural resource instead, passing the count both to
        // pick the form and as the format argument.
        binding.dayOverview.numActivities.text = "$count " + resources.getString(R.string.training_details_activities_word)
    }

    override fun setActivitiesQuantity(count: Int) {
        binding.dayOverview.activitiesQuantity.text = resources.getQuantityString(R.plurals.training_details_activities_quantity, count, count)
    }

    override fun setClubSharingListener(doShareWithClub: Boolean) {
        // Passing null when sharing is off removes the button's listener. The handler reads the
        // shared heartRateSessionState on TrainingDetailsPresenter, not state owned by this
        // screen.
        binding.clubSharingButton.setListener(if (doShareWithClub) object : ClubSharingButton.Listener {
            override fun onClick() {
                val presenter = presenter
                // Club sharing can only be toggled while a Bluetooth session is actively
                // recording. In any other session state the tap only opens the FitZone
                // explanation.
                if (TrainingDetailsPresenter.heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING) {
                    // With the websocket already active the tap stops sharing. Otherwise it logs
                    // the FitZone click and opens zone selection, and sharing starts once a zone
                    // is picked in showFitzoneSelection.
                    if (TrainingDetailsPresenter.heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                        BluetoothDeviceHeartRateSessionService.stopClubSharing(presenter.activity)
                    } else {
                        val builder = AnalyticsParameterBuilder(null)
                        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
                        presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, builder)
                        presenter.view.showFitzoneSelection()
                    }
                } else {
                    presenter.view.showFitzoneExplanation()
                }
            }
        } else null)
    }

    override fun setToolbarMode(connected: Boolean) {
        val timestamp = timestamp
        // Today, yesterday and tomorrow get fixed words; any other day is formatted in the _1_JAN
        // style. setToolbarTitle writes the same title field, so whichever of the two runs last
        // wins.
        binding.toolbar.title = if (timestamp.isToday()) {
            resources.getString(R.string.today)
        } else if (timestamp.isYesterday()) {
            resources.getString(R.string.yesterday)
        } else if (timestamp.isTomorrow()) {
            resources.getString(R.string.tomorrow)
        } else {
            dateFormatter.format(timestamp, DateFormatter.DateFormat._1_JAN, false)
        }
        val layoutParams = binding.toolbar.layoutParams as FrameLayout.LayoutParams
        // The toolbar is pushed below the status bar, which onResume makes transparent with
        // setSystemUI.
        layoutParams.topMargin = getStatusBarHeight()
        binding.toolbar.layoutParams = layoutParams
        // Re-registered on every call so the new navigation icon set just below is applied to the
        // current action bar.
        setSupportActionBar(binding.toolbar)

        // While a heart-rate session is active the toolbar shows a cancel icon instead of the back
        // arrow. onResume passes in whether the session is active.
        if (connected) {
            displayCancel(binding.toolbar, true)
        } else {
            displayBackArrow(binding.toolbar, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // The QR scanner handler turns the result into a Single. It is added to the
            // presenter's compositeSubscription, which onPause clears.
            5 -> {
                val presenter = presenter
                val single = presenter.qrScannerResultHandler.handleScanResult(requestCode, resultCode, intent)
                presenter.compositeSubscription.addSingle(single)
            }
            // 29 is the request code openActivityEditor starts the editor with. Edited data is
            // only applied when the result is OK and carries ActivityEditableData; anything else
            // is ignored.
            29 -> {
                val editableData: ActivityEditableData? =
                    if (intent != null && resultCode == Activity.RESULT_OK) intent.getSerializableExtra(
                        "extra_editable_data"
                    ) as? ActivityEditableData else null
                if (editableData != null) {
                    presenter.onModifyActivity(editableData)
                }
            }
            // An OK result must carry the player flow config, since the cast is non-null. Only
            // when the config holds a training session guid is the pending guid cleared, the new
            // guid stored and the summary opened.
            37 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    val flowConfig = intent.getSerializableExtra("extra_activity_player_flow_config") as ActivityPlayerFlowConfig
                    val presenter = presenter
                    flowConfig.trainingSessionGuid?.let {
                        presenter.pendingTrainingSessionGuid = null
                        presenter.view.setTrainingSessionGuid(it)
                        presenter.openTrainingSessionSummary(false, AnalyticsScreen.ACTIVITY_PLAYER)
                    }
                }
            }
            31 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    // The browser's analytics event, if any, is logged before its result is
                    // applied. For SINGLE_ACTIVITY the result must carry editableData, and for
                    // MULTI_SELECT a selection, because both are unwrapped with !!. Any other type
                    // only logs the event.
                    val activityBrowserResult = intent.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                    activityBrowserResult.addActionEvent?.let {
                        analyticsInteractor.trackEvent(it.event, it.analyticsParameterBuilder)
                    }

                    when (activityBrowserResult.resolveType()) {
                        ActivityBrowserResult.Type.SINGLE_ACTIVITY -> presenter.onActivityCreated(activityBrowserResult.editableData!!)
                        ActivityBrowserResult.Type.MULTI_SELECT -> presenter.onActivitiesSelected(activityBrowserResult.selection!!)
                        else -> {}
                    }
                }
            }
            // Read the same way as the editor result, but the data is passed to onActivityCreated
            // as a new activity rather than to onModifyActivity.
            32 -> {
                val editableData: ActivityEditableData? =
                    if (intent != null && resultCode == Activity.RESULT_OK) intent.getSerializableExtra(
                        "extra_editable_data"
                    ) as? ActivityEditableData else null
                if (editableData != null) {
                    presenter.onActivityCreated(editableData)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Reordering takes precedence over selecting. Outside both modes, the main menu is only
        // inflated for a non-empty day not shown in EXTERNAL state, so those screens have no menu
        // items at all.
        if (isReordering) {
            menuInflater.inflate(R.menu.menu_training_details_reordering, menu)
        } else if (isSelecting) {
            menuInflater.inflate(R.menu.menu_training_details_selection, menu)
        } else if (!isEmpty && state != TrainingDetailsDisplayState.EXTERNAL) {
            menuInflater.inflate(R.menu.menu_training_details, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // findItem returns null when the current menu lacks that item, so each toggle only affects
        // the menu that contains it.
        menu?.findItem(R.id.menu_action_selection)?.isVisible = canSelect
        menu?.findItem(R.id.menu_action_selection_delete)?.isVisible = canDelete
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_reordering_done -> presenter.exitActionMode(0L)
            R.id.menu_action_selection_delete -> {
                val presenter = presenter
                // Only a plan day with more than one day gets the options dialog. On a plan day
                // the workout item is unwrapped with !!, so it must be present.
                val hasMultipleDays =
                    presenter.isPlanDay() && presenter.view.diaryWorkoutItem?.dayCount!! > 1
                if (hasMultipleDays) {
                    val optionsTitleIds = ArrayList<Int>()
                    val options = presenter.deleteTrainingOptions
                    // The options are only filled the first time
                    if (options.isEmpty()) {
                        // The dialog shows titles in this list's order, and the position the user
                        // taps is passed back through onDeleteTrainingOptionSelected. For a
                        // workout dated today the list is this day, today and future days, all
                        // days; for any other date the middle entry is this day and future days.
                        options.add(DeleteTrainingOption.DELETE_THIS_DAY)
                        if (presenter.view.diaryWorkoutItem?.timestamp != null) {
                            val workoutTimestamp = presenter.view.diaryWorkoutItem?.timestamp!!
                            if (workoutTimestamp.isToday()) {
                                options.add(DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS)
                            } else {
                                options.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                            }
                        } else {
                            options.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                        }
                        options.add(DeleteTrainingOption.DELETE_ALL_DAYS)
                    }
                    for (option in options) {
                        optionsTitleIds.add(option.nameResId)
                    }
                    presenter.view.showDeleteOptions(optionsTitleIds)
                } else {
                    // On a single day there is nothing to choose, so deleting this day is chosen
                    // directly and only its confirmation is shown.
                    presenter.selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
                    presenter.view.showDeleteTrainingConfirmation(presenter.selectedDeleteTrainingOption.confirmationResId)
                }
            }
            R.id.menu_action_selection_done -> presenter.exitActionMode(0L)
            R.id.menu_action_reordering -> presenter.setActionMode(ActivityDiaryDayItem.ActionMode.REORDER)
            R.id.menu_action_selection -> {
                val presenter = presenter
                // Every item is selected before SELECT mode starts, and the select-all box is then
                // ticked to match.
                presenter.selectAllItems()
                presenter.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
                presenter.view.onAllItemsSelected()
            }
            R.id.menu_action_settings -> {
                val navigator = presenter.navigator
                // The route is always TRAINING here, so the extra_route extra is always added.
                val route: FitnessSettingScreenRoutes? = FitnessSettingScreenRoutes.TRAINING
                val settingsIntent = Intent(navigator.activity, FitnessSettingsActivity::class.java)
                if (route != null) {
                    settingsIntent.putExtra("extra_route", route.route)
                }
                navigator.startActivityWithTransition(settingsIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
        return false
    }

    fun animateHeaderFabs(scale: Float, afterAnimation: (() -> Unit)?) {
        // Animates the play fab to the given scale over 200 ms with a linear interpolator.
        // afterAnimation runs from onAnimationEnd, so it runs only after the animation stops.
        binding.playFab.animate().scaleY(scale).scaleX(scale).setDuration(200L).setInterpolator(LinearInterpolator()).setStartDelay(0L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation?.invoke()
                }
            }).start()
    }

    fun calculateFabScale(offset: Int): Float {
        // The fab keeps full size until the bar has collapsed past 90% of its scroll range, then
        // shrinks linearly to 0. With a range of 400px the threshold is 360: offset 380 gives 1 -
        // 20/40 = 0.5 and offset 400 gives 0. With a range of 0, offset 0 is not above the
        // threshold, so the scale is 1.
        val collapseThreshold = binding.appBarLayout.totalScrollRange * 0.9f
        return if (offset.toFloat() > collapseThreshold) {
            Math.max(
                0f,
                1 - (offset.toFloat() - collapseThreshold) / (binding.appBarLayout.totalScrollRange - collapseThreshold)
            )
        } else {
            1f
        }
    }

    override fun onResume() {
        super.onResume()
        // The status and navigation bars are set to transparent on each resume. setToolbarMode
        // depends on this when it pads the toolbar by the status bar height.
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val presenter = presenter
        presenter.loadItems(true)
        // Added on each resume and cleared in onPause, so only one scroll-to-bottom subscription
        // is live while the screen is in front.
        val subscription = presenter.activityDiaryDayBus.subscribeOnUi(ActivityDiaryDayBus.requestToScrollToBottomObservable) {
            presenter.view.scrollToBottom()
        }
        presenter.compositeSubscription.add(subscription)
        // Reconnects the View to the shared heart-rate state. Club sharing is restored only while
        // the websocket is active and the club has FitZone enabled.
        presenter.heartRateSessionStateHelper.restoreState(presenter.view, presenter.presenterScope)
        if (TrainingDetailsPresenter.heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE &&
            presenter.clubFeatures.isFitZoneEnabled()
        ) {
            presenter.heartRateSessionStateHelper.restoreClubSharingState(presenter.view, presenter.presenterScope)
        }
        // These three states count as a running Bluetooth session. The heartRateTimerRunning check
        // keeps a resume from starting a second timer.
        val isBluetoothSessionRunning = listOf(
            HeartRateSessionState.BluetoothSessionState.ACTIVATING,
            HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD,
            HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        ).contains(TrainingDetailsPresenter.heartRateSessionState.bluetoothSessionState)
        if (!presenter.heartRateTimerRunning && isBluetoothSessionRunning) {
            presenter.updateHeartRateTimer()
        }
        presenter.view.setToolbarMode(TrainingDetailsPresenter.heartRateSessionState.isSessionActive())
        val builder = AnalyticsParameterBuilder(null)
        // The display state's enum name is lowercased, so SINGLE is logged as "single". The
        // display density is logged the same way.
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, presenter.view.state.name.lowercase())
        builder.add(AnalyticsParameterEvent.VIEW_MODE, presenter.displayDensityInteractor.getDisplayDensity().name.lowercase())
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.TRAINING_DETAILS, builder)
    }

    override fun onPause() {
        super.onPause()
        val presenter = presenter
        // Clearing subscriptions and cancelling the helper's job stops callbacks into this View
        // while it is paused. onResume sets both up again.
        presenter.compositeSubscription.clear()
        presenter.heartRateSessionStateHelper.job?.cancel(null)
        // A dirty-activity sync worker is started on every pause, so changes made on this screen
        // are queued for sync when the user leaves.
        presenter.syncWorkerManager.startWorker(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        // Action mode is always left on pause, so a returning user sees the default list.
        presenter.exitActionMode(0L)
        binding.confirmationBar.animateOut()
    }

    override fun resetToolbar() {
        setToolbarMode(false)
    }

    override fun setDescriptionClickListener(trainingTitle: String, trainingDescription: String) {
        // The title and description are captured when this is called. Calling it again replaces
        // the click listener with one that shows the new text.
        binding.dayOverview.trainingDescription.setOnClickListener {
            showTrainingDescription(trainingTitle, trainingDescription)
        }
    }

    override fun setPlanTitle(title: String) {
        binding.dayOverview.planName.text = title
    }

    override fun setTrainingDescription(description: String) {
        binding.dayOverview.trainingDescription.text = description
        binding.dayOverview.trainingDescription.visible()
    }

    override fun setPlanDayName(planDayName: String) {
        binding.dayOverview.planDayName.text = planDayName
        binding.dayOverview.planDayName.visible()
    }

    override fun showHeartRateBoxRecordingState(currentZone: Int) {
        binding.heartRateBox.setZone(currentZone)
        // Zone info only opens for a zone above 0, outside action mode, on a non-empty day.
        // Otherwise the listener is set to null, which clears a listener set earlier.
        val onZoneClickListener: ((View) -> Unit)?
        if (currentZone > 0 && !isInActionMode && !isEmpty) {
            onZoneClickListener = { heartRateZoneInfoSheet.showInBottomSheet(binding.content) }
        } else {
            onZoneClickListener = null
        }
        binding.heartRateBox.infoClickListener = onZoneClickListener
        // The sheet is told the zone even when it isn't showing, so it opens on the current zone.
        heartRateZoneInfoSheet.highlightZone(currentZone)
    }

    override fun showTrainingSummaryButton() {
        binding.trainingSummaryButton.visible()
    }

    override fun hideTrainingSummaryButton() {
        binding.trainingSummaryButton.gone()
    }

    override fun showFinishButton() {
        binding.finishTrainingButton.visible()
    }

    override fun hideFinishButton() {
        binding.finishTrainingButton.gone()
    }

    override fun showDeviceConnectionSheet() {
        deviceConnectionSheet.listener = object : DeviceConnectionBottomSheetContent.Listener {
            // A chosen device starts the heart-rate session at once and closes the sheet.
            override fun onDeviceSelected() {
                presenter.startHeartRateSession()
                deviceConnectionSheet.dismiss()
            }

            // Explore leads to the screen for adding a heart-rate monitor and leaves the sheet
            // open.
            override fun onExploreRequested() {
                val presenter = presenter
                val deviceName = if (presenter.neoHealthBeat.isConnected()) {
                    presenter.neoHealthBeat.getDeviceName()
                } else {
                    presenter.activity.getString(R.string.heart_rate_monitor_default_name)
                }
                presenter.navigatorExternalDevices.openAddHeartRateMonitorScreen()
            }
        }
        deviceConnectionSheet.showInBottomSheet(binding.content)
    }

    override fun showFitzoneExplanation() {
        fitzoneExplainSheet.showInBottomSheet(binding.content)
    }

    override fun showFitzoneSelection() {
        fitzoneSelectionSheet.listener = object : FitzoneSelectionBottomSheetContent.Listener {
            override fun onCancelButtonClicked() {
                fitzoneSelectionSheet.dismiss()
            }

            override fun onZoneSelected(item: ZoneItem) {
                val presenter = presenter
                // The button shows LOADING until onHeartRateConnectionStateChanged reports a
                // websocket state, which replaces it with CONNECTED or DISCONNECTED.
                presenter.heartRateSessionStateHelper.restoreClubSharingState(presenter.view, presenter.presenterScope)
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.LOADING)
                val content = HeartRateSessionState.Content(
                    HeartRateSessionState.Content.Type.TRAINING_SESSION,
                    null
                )
                // Sharing starts for the chosen zone id with TRAINING_SESSION content, then the
                // start is logged and the sheet closed.
                BluetoothDeviceHeartRateSessionService.startClubSharing(presenter.activity, item.zoneId, content, null)
                val builder = AnalyticsParameterBuilder(null)
                builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
                presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FITZONE_STARTED, builder)
                fitzoneSelectionSheet.dismiss()
            }
        }
        fitzoneSelectionSheet.showInBottomSheet(binding.content)
    }

    override fun showBluetoothEnableDialog() {
        RequestBluetoothEnabledDialog(this).show()
    }

    override fun showDatePickerDialog(onDateSelected: (Timestamp) -> Unit) {
        // The calendar opens on this screen's day, and the picked date is handed to the
        // presenter's callback unchanged.
        val fragment = MonthCalendarBottomSheetFragment.createForDate(timestamp) { selectedTimestamp ->
            onDateSelected(selectedTimestamp)
        }
        fragment.showInBottomSheet(binding.screenContainer)
    }

    override fun setClubSharingState(clubSharingButtonState: ClubSharingButton.ClubSharingButtonState) {
        binding.clubSharingButton.updateState(clubSharingButtonState, true)
    }

    override fun showDeleteOption() {
        canDelete = true
        invalidateOptionsMenu()
    }

    override fun hideDeleteOption() {
        canDelete = false
        invalidateOptionsMenu()
    }

    override fun askForLocationPermissions() {
        // Both fine and coarse location are requested together. presenter.startGpsTracking is
        // passed as the callback to run after the request.
        if (!hasRequestedLocationPermission) {
            val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            permissionRequester.requestPermissions({ presenter.startGpsTracking() }, *permissions)
            hasRequestedLocationPermission = true
        }
    }

    override fun askForBluetoothPermissions() {
        // Only Android 12 (API 31) and later treat these Bluetooth permissions as runtime
        // permissions, so older versions ask for nothing.
        if (Build.VERSION.SDK_INT >= 31 && !hasRequestedBluetoothPermission) {
            val permissions = arrayOf(
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_ADVERTISE"
            )
            permissionRequester.requestPermissions({ }, *permissions)
            hasRequestedBluetoothPermission = true
        }
    }

    override fun showHeartRateBoxInitialState() {
        // With a device already connected, a tap starts the session directly; otherwise it opens
        // the device connection sheet first.
        binding.heartRateBox.showInitialState(accentColor.getColor(), {
            val presenter = presenter
            if (presenter.bluetoothDeviceHeartRateInteractor.isDeviceConnected()) {
                presenter.startHeartRateSession()
            } else {
                presenter.view.showDeviceConnectionSheet()
            }
        }, false)
    }

    override fun resetHeartRateBox() {
        binding.heartRateBox.reset()
    }

    override fun hideHeartRateBox() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread, so callers on any thread can use these two methods.
        runOnUiThread { binding.heartRateBox.gone() }
    }

    override fun refreshHeartRateBox() {
        runOnUiThread { binding.heartRateBox.invalidate() }
    }

    override fun showErrorDialog() {
        // Both the title and the message are string resources, so the dialog always shows the same
        // sync-failure text.
        dialogFactory.createErrorDialog(
            R.string.training_details_sync_failed_title,
            R.string.training_details_sync_failed_message
        ).show()
    }

    fun exitActionMode() {
        // The steps below undo enterActionMode: flags, pull-to-refresh, menu, selection header,
        // fab scale, bottom menu, heart-rate box alpha and the rows' mode.
        isInActionMode = false

        isReordering = false
        isSelecting = false
        binding.swipeRefresh.isEnabled = true
        invalidateOptionsMenu()

        // Hiding the header also unticks select-all after a delay. Through the checkbox listener
        // this also reports false to the presenter.
        setSelectionHeaderVisible(false)

        (binding.playFab.tag as? Int)?.let {
            // The fab returns to the scale the last stored offset calls for, and only re-enables
            // scroll-driven scaling when the 200 ms animation ends. If no offset was stored yet,
            // the fab is marked at rest at once.
            animateHeaderFabs(calculateFabScale(it)) {
                headerFabsAtRest = true
            }
        } ?: run {
            headerFabsAtRest = true
        }

        // The menu slides down by its own height and is made GONE when the slide ends, so it takes
        // no space afterwards.
        binding.bottomMenu
            .animate()
            .translationY(binding.bottomMenu.height.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.bottomMenu.gone()
                }
            })
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .start()

        binding.heartRateBox.apply {
            alpha = 1f
            invalidate()
        }

        // findFirstVisibleItemPosition and findLastVisibleItemPosition return
        // RecyclerView.NO_POSITION (-1) when no rows are laid out. The range is passed to
        // updateMode along with the mode.
        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        adapter.updateMode(ActivityDiaryDayItem.ActionMode.DEFAULT, firstVisibleItem, lastVisibleItem)
    }

    override fun enterActionMode(mode: ActivityDiaryDayItem.ActionMode) {
        // headerFabsAtRest is cleared first, so scroll events during this method no longer scale
        // the fab that is being hidden.
        isInActionMode = true

        headerFabsAtRest = false

        // Pull-to-refresh is turned off so a downward drag while reordering or selecting does not
        // reload the list.
        binding.swipeRefresh.isEnabled = false

        // The home/up button is turned off so the toolbar shows only the mode's menu items.
        val actionBarInstance = supportActionBar
        if (actionBarInstance != null) {
            actionBarInstance.setHomeButtonEnabled(false)
            actionBarInstance.setDisplayHomeAsUpEnabled(false)
            actionBarInstance.setDisplayShowHomeEnabled(false)
        }

        // The done label and both bottom buttons are hidden during action mode. exitActionMode
        // does not show them again, which is left to later presenter calls.
        binding.activityListHeaderDoneLabel.gone()
        binding.finishTrainingButton.gone()
        binding.trainingSummaryButton.gone()

        binding.heartRateBox.apply {
            alpha = 0.5f
            invalidate()
        }

        // REORDER only sets its flag. SELECT also shows the selection header and slides in the
        // bottom menu.
        if (mode == ActivityDiaryDayItem.ActionMode.REORDER) {
            isReordering = true
        } else if (mode == ActivityDiaryDayItem.ActionMode.SELECT) {
            setSelectionHeaderVisible(true)

            isSelecting = true

            // A menu that has not been laid out yet reports height 0, so its height is estimated
            // from the navigation bar plus 72dp. For example, a 48px bar and 72dp at density 2
            // give 48 + 144 = 192px.
            var height = binding.bottomMenu.height.toFloat()
            if (height == 0f) {
                height = (getNavigationBarHeight(this) + dimensionConverter.dpToPx(72f)).toFloat()
            }

            // Placed fully below its final spot before becoming visible, then animated up over 200
            // ms. The end listener pins translationY to 0.
            binding.bottomMenu.translationY = height
            binding.bottomMenu.visible()
            binding.bottomMenu
                .animate()
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.bottomMenu.translationY = 0f
                    }
                })
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        invalidateOptionsMenu()

        // Shrinks the play fab to 0 without a completion callback. The offset listener leaves it
        // there because headerFabsAtRest is now false.
        animateHeaderFabs(0f, null)

        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        adapter.updateMode(mode, firstVisibleItem, lastVisibleItem)
    }

    fun setSelectionHeaderVisible(visible: Boolean) {
        if (!visible) {
            // Unticks select-all only when hiding. Showing the header leaves the box as it was.
            setSelectAllChecked(false)
        }

        val visibility = if (visible) View.VISIBLE else View.GONE

        binding.selectionHeaderBackground.visibility = visibility
        binding.selectionHeaderDivider.visibility = visibility
        binding.selectionHeaderTitle.visibility = visibility
    }

    fun setSelectAllChecked(checked: Boolean) {
        // The 100 ms delay lets the toggle run after the current frame's other updates. The
        // checked-change listener then reports the new value to the presenter.
        binding.selectAllCheckbox.postDelayed({ binding.selectAllCheckbox.isChecked = checked }, 100L)
    }

    override fun onAllItemsSelected() {
        setSelectAllChecked(true)
    }

    override fun onNotAllItemsSelected() {
        setSelectAllChecked(false)
    }

    override val subtitle: String
        get() {
            // Non-empty only for PLAN state with a workout item. The day is shown 1-based, so
            // planCurrentDay 0 with dayName "Legs" gives the capitalised day word, then "1: Legs".
            // An empty or null dayName leaves out the colon part.
            val item = diaryWorkoutItem
            var subtitle = ""

            if (item != null && state == TrainingDetailsDisplayState.PLAN) {
                val dayWord = resources.getString(R.string.training_details_plan_day).uppercaseFirstChar()
                subtitle = dayWord + " " + (item.planCurrentDay + 1)

                val titleAppendix = item.dayName
                if (titleAppendix != null && titleAppendix.length != 0) {
                    subtitle = "$subtitle: $titleAppendix"
                }
            }

            return subtitle
        }

    override fun showHeartRateBox() {
        binding.heartRateBox.visible()
    }

    override fun showHeartRateDuration(durationFormatted: String) {
        binding.heartRateBox.setDuration(durationFormatted)
    }

    override fun showHeartRateBoxConnectedState(currentZone: Int) {
        binding.heartRateBox.apply {
            // The box is dimmed to half opacity in action mode or on an empty day, the same rule
            // the recording state uses for its zone click.
            alpha = if (isInActionMode || isEmpty) 0.5f else 1f
            invalidate()
        }

        binding.heartRateBox.showConnectedState {
            val presenter = presenter
            presenter.view.showHeartRateBoxRecordingState(TrainingDetailsPresenter.heartRateSessionState.currentZone)
            presenter.view.setToolbarMode(true)
            presenter.updateHeartRateTimer()
            // One timestamp is shared by the heart-rate and GPS services, so both sessions start
            // from the same instant. GPS only starts when location permission is already granted.
            val startTimestamp = Timestamp.Factory.now()
            BluetoothDeviceHeartRateSessionService.start(presenter.activity, startTimestamp)
            val builder = AnalyticsParameterBuilder(null)
            builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
            presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HEART_RATE_STARTED, builder)
            if (presenter.permissionChecker.hasLocationPermission()) {
                GpsTrackingSessionService.start(presenter.activity, startTimestamp)
            }
        }
        binding.heartRateBox.setZone(currentZone)
        binding.heartRateBox.invalidate()
    }

    override fun showHeartRateInfo(middleZone: String) {
        // The user's max heart rate is set before the status text, and both are set on every call.
        binding.heartRateBox.setMaxHeartRate(userDetails.getMaxHeartRate())
        binding.heartRateBox.setStatus(middleZone)
    }

    override fun getPlanInstanceIds(): Pair<Long, Long> {
        val item = diaryWorkoutItem
        val localId: Long
        val remoteId: Long

        // A stored workout item wins. Otherwise the extras are used only when the local id is
        // above 0, so local 0 with remote 55 yields (0, 0) rather than (0, 55).
        if (item != null) {
            localId = item.planInstanceLocalId
            remoteId = item.planInstanceRemoteId
        } else if (planInstanceLocalId > 0L) {
            localId = planInstanceLocalId
            remoteId = planInstanceRemoteId
        } else {
            localId = 0L
            remoteId = 0L
        }

        return Pair.create(
            localId,
            remoteId
        )
    }

    override val headerTitle: String
        get() {
            val timestamp = timestamp
            // The date is formatted in the _THURSDAY style with the first letter capitalised, and
            // the suffix is lowercased in the default locale. The two are joined with a space.
            val formattedDate = dateFormatter.format(timestamp, DateFormatter.DateFormat._THURSDAY, false).uppercaseFirstChar()
            val date = resources.getString(R.string.training_details_header_suffix).lowercase(Locale.getDefault())
            return "$formattedDate $date"
        }

    override fun showActivityProgress(totalActivities: Int, doneActivities: Int) {
        // Done at or above total counts as all done, so 0 of 0 shows the all-done text. 3 of 5
        // passes "3/5" into the done-count string.
        val statusText =
            if (doneActivities >= totalActivities) resources.getString(R.string.training_details_all_done)
            else resources.getString(R.string.training_details_done_count, "$doneActivities/$totalActivities")

        binding.activityListHeaderDoneLabel.setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
        // The label's colour, text and icon are set here. Whether it is visible is also set by the
        // show-list methods.
        binding.activityListHeaderDoneLabel.labelText = statusText
        binding.activityListHeaderDoneLabel.iconResId = R.drawable.ic_status_done
        binding.activityListHeaderDoneLabel.showLabel()
    }

    override fun setFinishButtonProgress(doneCount: Int, totalCount: Int) {
        val progressText = resources.getString(R.string.training_details_done_count, "$doneCount/$totalCount")
        val button = binding.finishTrainingButton
        val buttonLabel = resources.getString(R.string.training_details_finish_training)
        // The progress is shown below the button label in a smaller font
        val text = buttonLabel + "\n" + progressText
        // Both spans start at the label's length and so cover the newline and the progress text.
        // For the label "Finish", the spans run from index 6 to the end.
        val spannable = SpannableString(text)
        val font = ResourcesCompat.getFont(button.context.applicationContext, R.font.roboto_regular)!!
        spannable.setSpan(CustomTypefaceSpan(font), buttonLabel.length, spannable.length, 34)
        val textSize = button.context.resources.getDimensionPixelSize(R.dimen.training_details_finish_progress_text_size)
        spannable.setSpan(AbsoluteSizeSpan(textSize), buttonLabel.length, spannable.length, 34)
        button.text = spannable
        // The top and bottom padding is set again on every call so the two-line text fits the
        // button.
        button.setPadding(
            button.paddingLeft,
            button.resources.getDimensionPixelSize(R.dimen.community_spacing_regular),
            button.paddingRight,
            button.resources.getDimensionPixelSize(R.dimen.community_item_spacing)
        )
    }

    override fun setCoverImage(imageId: String) {
        // Loads the 800x380 workout thumbnail, shows the placeholder while it loads and
        // centre-crops it. The overlay is shown once the load is queued.
        val builder = imageLoader.load(imageId, ImageQualityPath.WORKOUT_THUMB_800_380)
        builder.placeholder(R.drawable.search_workout_placeholder)
        builder.centerCrop()
        builder.into(binding.coverImage)
        binding.pictureOverlay.visible()
    }

    override fun setCoverBackgroundColor() {
        binding.coverImage.setBackgroundColor(primaryColor.getColor())
    }

    override fun onLongClicked(item: ActivityDiaryDayItem) {
        // The item is recorded as selected before SELECT mode starts, so the mode begins with that
        // row selected.
        presenter.onActivityItemLongPressed(item)
        presenter.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Only moves the row on screen. Order bookkeeping happens in onItemDragged and
        // onStartDrag.
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDragged(fromPosition: Int, toPosition: Int) {
        // The latest target position and the presenter's answer on whether the order changed are
        // stored for each drag step. The last step's values are kept.
        presenter.toPosition = toPosition
        presenter.hasOrderChanged = presenter.onItemMoved(fromPosition, toPosition)
    }

    override fun onThumbnailClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityPlayer(item, false)
    }

    override fun onSpeedClicked(item: ActivityDiaryDayItem) {
        // The speed, duration, distance and rest field taps open the editor on their field with
        // position 0.
        presenter.onEditFieldClicked(
            ActivityEditorPresenter.InputFieldType.SPEED,
            0,
            item.editableData
        )
    }

    override fun onDurationClicked(item: ActivityDiaryDayItem) {
        presenter.onEditFieldClicked(
            ActivityEditorPresenter.InputFieldType.DURATION,
            0,
            item.editableData
        )
    }

    override fun onDistanceClicked(item: ActivityDiaryDayItem) {
        presenter.onEditFieldClicked(
            ActivityEditorPresenter.InputFieldType.DISTANCE,
            0,
            item.editableData
        )
    }

    override fun onRestClicked(item: ActivityDiaryDayItem) {
        presenter.onEditFieldClicked(
            ActivityEditorPresenter.InputFieldType.REST,
            0,
            item.editableData
        )
    }

    override fun onItemClicked(item: ActivityDiaryDayItem) {
        val diaryDayItem = item as ActivityDiaryDayItem
        // While anything is selected, taps change the selection instead of opening rows. A
        // selected row is deselected, and an unselected row is added the same way a long press
        // adds it.
        if (presenter.selectInteractor.selector.getSelectedItems().isNotEmpty()) {
            if (diaryDayItem.isSelected) {
                presenter.selectInteractor.selector.deselect(diaryDayItem)
                presenter.onItemDeselected()
            } else {
                presenter.onActivityItemLongPressed(diaryDayItem)
            }
        } else {
            presenter.openActivityPlayer(diaryDayItem, false)
        }
    }

    override fun onCheckBoxChanged(item: ActivityDiaryDayItem, isChecked: Boolean) {
        val diaryDayItem = item as ActivityDiaryDayItem
        // Ticking a row goes through the same path as a long press. Unticking deselects it and
        // lets the presenter update the select-all state.
        if (isChecked) {
            presenter.onActivityItemLongPressed(diaryDayItem)
        } else {
            presenter.selectInteractor.selector.deselect(diaryDayItem)
            presenter.onItemDeselected()
        }
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
        if (holder != null) {
            // The drag starts on the shared helper. The start and target positions both begin at
            // the holder's adapter position, and hasOrderChanged is preset to true.
            dragItemTouchHelper.startDrag(holder)
            presenter.fromPosition = holder.adapterPosition
            presenter.toPosition = presenter.fromPosition
            presenter.hasOrderChanged = true
        }
    }

    override fun onCheckBoxChanged(item: DorteNorDiaryDayListItem, isChecked: Boolean) {
        // Grouped rows hand their selection changes to the presenter as a whole group.
        presenter.onLinkedItemSelectionChanged(item, isChecked)
    }

    override fun onLongClicked(item: DorteNorDiaryDayListItem) {
        presenter.onLinkedItemSelectionChanged(item, true)
        presenter.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    /**
     * all{} on an empty group is true, so an empty group is passed false. For a group with one
     * done and one open activity, all{} is false and the group is marked done.
     */
    override fun onThumbnailClicked(item: DorteNorDiaryDayListItem, thumbnailSource: String?) {
        // A tap on the group's thumbnail toggles whether the whole group is done.
        presenter.markSupersetAsDone(item, !item.activities.all { it.isDone }, "thumb")
    }

    override fun onItemClicked(item: DorteNorDiaryDayListItem, position: Int) {
        if (presenter.selectInteractor.selector.getSelectedItems().isNotEmpty()) {
            // While a selection exists, a tap toggles the whole group. Otherwise position indexes
            // the group's own activities and opens that one in the player.
            presenter.onLinkedItemSelectionChanged(item, !item.isSelected)
        } else {
            presenter.openActivityPlayer(item.activities[position], false)
        }
    }

    /**
     * Any call to finish, including back, passes through these steps. In action mode it only
     * leaves the mode. With an active heart-rate session it asks before discarding. Only otherwise
     * does the screen close, after stopping any tracking that has left the INITIAL state.
     */
    override fun finish() {
        val presenter = presenter
        if (presenter.view.isActionModeActive()) {
            presenter.exitActionMode(0L)
        } else if (TrainingDetailsPresenter.heartRateSessionState.isSessionActive()) {
            presenter.view.showDiscardConfirmation()
        } else {
            if (TrainingDetailsPresenter.heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                presenter.stopTracking()
                presenter.heartRateTimerRunning = false
            }
            // The result variant returns the intent with its rewritten extras when the presenter
            // reports changes. Otherwise the screen closes with the transition only.
            if (presenter.hasChanges) {
                presenter.view.finishWithResult()
            } else {
                presenter.view.finishWithTransition()
            }
        }
    }

    override fun finishWithTransition() {
        // super.finish is called directly, because this class's finish would loop back through the
        // checks above.
        super.finish()
        // The two ids are passed as the enter and exit animations of the closing transition.
        overridePendingTransition(2130772035, 2130772042)
    }

    override fun onRestSetClicked(item: ActivityDiaryDayItem, position: Int) {
        presenter.onEditFieldClicked(ActivityEditorPresenter.InputFieldType.REST, position, item.editableData)
    }

    override fun onSetEditRequested(item: ActivityDiaryDayItem, setPosition: Int) {
        presenter.onEditFieldClicked(ActivityEditorPresenter.InputFieldType.SET, setPosition, item.editableData)
    }

    override fun addSet(item: ActivityDiaryDayItem) {
        val presenter = presenter
        val editableData = item.editableData
        // The new set copies the last one. With no sets yet, a default REPS set with zero weight
        // in the user's unit is used.
        val lastSet = editableData.sets.lastOrNull()
        val newSet = if (lastSet != null) {
            lastSet.copy()
        } else {
            val weightUnit = presenter.userDetails.getWeightUnit()
            StrengthSet(12, Weight(0f, weightUnit), SetType.REPS, 30)
        }
        // Built as a separate list, so editableData.sets is not appended to here. The item only
        // changes if the editor's result is applied.
        val sets = ArrayList<StrengthSet>()
        sets.addAll(editableData.sets)
        sets.add(newSet)
        // Points at the new set, which is the last index. With three existing sets the editor
        // opens on index 3.
        val setPosition = Math.max(0, sets.size - 1)
        presenter.onEditFieldClicked(ActivityEditorPresenter.InputFieldType.SET, setPosition, ActivityEditableData.withSets(editableData, sets))
    }

    override fun onAddActivityButtonClicked() {
        presenter.openActivityBrowser()
    }

    override fun onQrCodeButtonClicked() {
        // The QR scanner gets this screen's day so scanned results belong to it.
        presenter.navigator.openQrCapture(timestamp)
    }

    override fun onHeaderDateClicked() {
        presenter.view.openDiary()
    }

    override fun openDiary() {
        navigator.openDiary(timestamp)
    }

    override fun isActionModeActive(): Boolean {
        return isInActionMode
    }

    override fun onPartialSwipe(
        viewHolder: CanMoveActivityItemViewHolder?,
        isGoingToBeFullySwiped: Boolean
    ) {
        // Once a partial swipe will complete, a full swipe is started on the swipe helper for the
        // same holder.
        if (viewHolder != null && isGoingToBeFullySwiped) {
            swipeItemTouchHelper.startSwipe(viewHolder)
        }
    }

    override fun showDeleteCountPrompt(pagingCount: Int) {
        // The plural is chosen by pagingCount, and no format arguments are passed.
        val message = resources.getQuantityString(R.plurals.training_details_delete_count, pagingCount)

        val dialog = dialogFactory.createPromptDialogFromString(message)

        // OK confirms the delete through the presenter, the same call
        // showDeleteTrainingConfirmation makes.
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onConfirmDeleteOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.okButtonText = resources.getString(R.string.training_details_remove)
        dialog.cancelButtonText = resources.getString(R.string.training_details_keep)

        dialog.show()
    }

    override fun showDeleteTrainingConfirmation(confirmationResId: Int) {
        val dialog = dialogFactory.createPromptDialog(confirmationResId, R.string.ok)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.onConfirmDeleteOkClicked()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun showDeleteOptions(trainingTypeMenuOptions: ArrayList<Int>) {
        val optionsTitle = ArrayList<String>()
        // Resource ids become strings in order, so the position the dialog reports matches the
        // order of the presenter's delete options.
        for (option in trainingTypeMenuOptions) {
            optionsTitle.add(resources.getString(option))
        }
        dialogFactory.createOptionsDialog(
            optionsTitle,
            { position -> presenter.onDeleteTrainingOptionSelected(position) },
            resources.getString(R.string.training_details_delete_options_title)
        ).show()
    }

    override fun showErrorMessageRes(errorMessage: Int) {
        dialogFactory.createMessageDialog(getString(errorMessage)).show()
    }

    override fun openTrainingSummary(
        guid: String,
        thumbUrl: String,
        autoOpenTrainingDescription: Boolean,
        eventSource: AnalyticsScreen
    ) {
        navigator.openTrainingSummary(guid, thumbUrl, autoOpenTrainingDescription, false, eventSource)
    }

    override fun openActivityEditor(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        position: Int,
        data: ActivityEditableData
    ) {
        // Request code 29 is handled in onActivityResult, where an OK result goes to
        // presenter.onModifyActivity.
        startActivityForResult(ActivityEditorActivity.intent(this, selectedInputFieldType, position, data), 29)
    }

    override fun getActivitiesCountText(count: Int): String {
        return resources.getQuantityString(R.plurals.training_details_activities_count, count)
    }

    override fun clearActionModes() {
        // Only single and grouped activity rows are reset; other list items are left unchanged.
        // The whole list is rebound afterwards.
        adapter.items.forEach {
            if (it is ActivityDiaryDayItem) {
                it.actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
                it.isHighlighted = false
            }
            if (it is DorteNorDiaryDayListItem) {
                it.actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
                it.isHighlighted = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun removeItems(items: List<ListItem>) {
        // Each index is looked up after earlier removals, so the notified positions match the list
        // as it shrinks. Removing [A, C] from [A, B, C] removes index 0 and then index 1. Items
        // not found are skipped.
        for (item in items) {
            val index = adapter.items.indexOf(item)
            if (index >= 0) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    override fun showSelectOption() {
        canSelect = true
        invalidateOptionsMenu()
    }

    override fun hideSelectOption() {
        canSelect = false
        invalidateOptionsMenu()
    }

    override fun finishWithResult() {
        // The screen's own intent is returned, so the caller receives the rewritten extras such as
        // the session guid, workout item and plan ids.
        setResult(Activity.RESULT_OK, intent)
        finishWithTransition()
    }

    override fun showTrainingDescription(title: String, description: String) {
        val bundle = Bundle()
        bundle.putString("training_title", title)
        bundle.putString("training_description", description)

        val fragment = TrainingDescriptionBottomSheetFragment()
        fragment.arguments = bundle

        fragment.showInBottomSheet(binding.screenContainer)
    }

    override fun showFinishConfirmation(totalSets: Int, doneSets: Int) {
        val o = object : BottomSheetConfirmationFragment.Listener {
            override fun onConfirm() {
                presenter.onSomeActivitiesDonePrimaryClicked()
                confirmationSheet.dismiss()
            }

            override fun onCancel() {
                confirmationSheet.dismiss()
            }
        }
        // Percentage done, rounded down and at least 1. 3 of 8 sets gives 37, and 0 of 8 gives 1.
        // With 0 total sets the division gives NaN, toInt() makes that 0, and the minimum raises
        // it to 1.
        val percentage = Math.max(1, (doneSets.toFloat() / totalSets * 100).toInt())
        val title = resources.getString(R.string.training_details_finish_title)
        val message = resources.getString(R.string.training_details_finish_partial_message)
        val onConfirmActionText = resources.getString(R.string.training_details_finish_at_percentage, percentage)
        val onCancelActionText = resources.getString(R.string.training_details_continue)
        // The one shared confirmation sheet is set up again each time with its own texts and
        // listener. A later setup replaces an earlier one.
        confirmationSheet.setup(title, message, onConfirmActionText, onCancelActionText, o)
        confirmationSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun showFinishTrainingConfirmation() {
        val o = object : BottomSheetConfirmationFragment.Listener {
            override fun onConfirm() {
                // Here confirming finishes the training. This sheet uses the "continue" text for
                // its confirm button, while the partial-finish sheet uses it for cancel.
                presenter.onFinishTrainingConfirmed()
                confirmationSheet.dismiss()
            }

            override fun onCancel() {
                confirmationSheet.dismiss()
            }
        }
        val title = resources.getString(R.string.training_details_finish_title)
        val message = getString(R.string.training_details_finish_message)
        val onConfirmActionText = resources.getString(R.string.training_details_continue)
        val onCancelActionText = resources.getString(R.string.training_details_not_now)
        confirmationSheet.setup(title, message, onConfirmActionText, onCancelActionText, o)
        confirmationSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun finishAfterDelay(delay: Long) {
        // Despite the name, this only leaves action mode. With a positive delay it is posted on
        // the list and runs on the main thread later; otherwise it runs at once.
        if (delay > 0L) {
            binding.list.postDelayed({ exitActionMode() }, delay)
        } else {
            exitActionMode()
        }
    }

    override fun showDiscardConfirmation() {
        val o = object : BottomSheetConfirmationFragment.Listener {
            override fun onConfirm() {
                // Confirming stops the training and closes the screen through the presenter.
                // Cancelling keeps the session running.
                presenter.stopTrainingAndClose()
                confirmationSheet.dismiss()
            }

            override fun onCancel() {
                confirmationSheet.dismiss()
            }
        }
        val messageArgument = resources.getString(R.string.training_details_stop_tracking_subject)
        val title = resources.getString(R.string.training_details_stop_tracking_title)
        val description = resources.getString(R.string.training_details_stop_tracking_message, messageArgument)
        val onConfirmActionText = resources.getString(R.string.training_details_stop_tracking_confirm)
        val onCancelActionText = resources.getString(R.string.training_details_stop_tracking_cancel)
        confirmationSheet.setup(title, description, onConfirmActionText, onCancelActionText, o)
        confirmationSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun onHeartRateConnectionStateChanged(state: HeartRateSessionState.WebsocketConnectionState) {
        val presenter = presenter
        // ACTIVE and DISCONNECTED show their confirmation through the presenter, while FAILED uses
        // the View directly. INITIAL only resets the button. Any other state leaves everything as
        // it is.
        when (state) {
            HeartRateSessionState.WebsocketConnectionState.CONNECTING -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.LOADING)
            }
            HeartRateSessionState.WebsocketConnectionState.ACTIVE -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.CONNECTED)
                presenter.showConfirmation(presenter.activity.getString(R.string.club_sharing_connected))
            }
            HeartRateSessionState.WebsocketConnectionState.DISCONNECTED -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.showConfirmation(presenter.activity.getString(R.string.club_sharing_disconnected))
            }
            HeartRateSessionState.WebsocketConnectionState.FAILED -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.showConfirmation(presenter.activity.getString(R.string.club_sharing_failed))
            }
            HeartRateSessionState.WebsocketConnectionState.INITIAL -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
            }
            else -> {
            }
        }
    }

    override fun showConfirmation(confirmationText: String) {
        // onPause animates this bar out, so a confirmation does not remain when the screen
        // returns.
        binding.confirmationBar.setTitle(confirmationText)
        binding.confirmationBar.show()
    }

    override val selectionBottomMenu: BottomMenu
        get() = binding.bottomMenu

    override fun notifyItemsChanged() {
        // A full rebind, for when the presenter has changed items in place.
        adapter.notifyDataSetChanged()
    }

    /** A training counts as started once it has a training session. */
    override fun isTrainingStarted(): Boolean = !getTrainingSessionGuid().isNullOrEmpty()

    override fun setStartTrainingButtonVisible(isVisible: Boolean) {
        // show and hide animate the fab, unlike gone, which the list-state methods use.
        if (isVisible) binding.playFab.show() else binding.playFab.hide()
    }

    override fun showAlsoAddToFutureDialog() {
        val dialog = dialogFactory.createPromptDialogFromString(resources.getString(R.string.training_details_also_add_to_future_days))
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // Only OK asks the presenter to add the activity to future days too.
                presenter.onAlsoAddToFutureDialogOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun setToolbarTitle(title: String, subtitle: String) {
        binding.toolbar.title = title
        binding.toolbar.subtitle = subtitle
    }

    override fun showBottomButtons() {
        // Only the finish button is shown. The summary button has its own show and hide methods.
        binding.finishTrainingButton.visible()
    }

    override fun hideBottomButtons() {
        binding.finishTrainingButton.gone()
        binding.trainingSummaryButton.gone()
    }

    override fun setCalories(kcal: Int) {
        // Calories and minutes are passed as numbers. The minutes value picks the plural form and
        // is also passed in as text.
        binding.dayOverview.calories.text = resources.getString(R.string.x_kcal, kcal)
    }

    override fun setDuration(minutes: Int) {
        binding.dayOverview.duration.text = resources.getQuantityString(R.plurals.presentation_subheader_workout_card_minutes, minutes, minutes.toString())
    }

    /** The selection header tells how many of the day's activities are selected. */
    override fun updateActionModeTitle() {
        // A grouped row counts once however many activities it holds. Two selected single rows and
        // one selected group give 3.
        val count = adapter.items.count { (it is ActivityDiaryDayItem && it.isSelected) || (it is DorteNorDiaryDayListItem && it.isSelected) }
        binding.selectionHeaderTitle.text = resources.getQuantityString(R.plurals.calendar_items_selected, count, count)
    }

    override fun showLoadingIndicator() {
        // The spinner is turned off by hideRefreshing.
        binding.swipeRefresh.isRefreshing = true
    }

    companion object
}
