/*
 * Shows the detail screen of one scheduled class. It covers booking status, cost and validity,
 * instructors and participants, and a heart-rate box that can record a session over Bluetooth and,
 * optionally, GPS. The class implements the presenter's View interface, and the presenter drives
 * the screen by calling its show and hide methods. setupViews builds the header, scroll content
 * and button bindings that every other method reads. onCreate injects dependencies and attaches
 * the presenter. onResume reloads the event and restarts the device connection each time the
 * screen returns, and onPause tears that work down. The caller gets its result through an
 * "extra_flow_data" bundle, which is set just before the screen closes. finish() is overridden so
 * that back navigation during a recording asks for confirmation first.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import velrato.android.virtuagym.presentation.navigation.Navigator
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.activity.Flow
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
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
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.widget.bottomsheet.NotifyBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityScheduleEventDetailButtonLayoutBinding
import velrato.virtuagym.client.android.databinding.ActivityScheduleEventDetailHeaderLayoutBinding
import velrato.virtuagym.client.android.databinding.ActivityScheduleEventDetailScrollLayoutBinding
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Several handlers here reach the screen through presenter.view instead of this. So changes to
 * View methods affect both the presenter's calls and these local paths.
 */
class ScheduleEventDetailActivity : HeaderImageViewActivity(), ScheduleEventDetailPresenter.View {
    /**
     * Assigned by the injector in onCreate. The lifecycle callbacks, menu handlers and finish()
     * all read it, so any of them running before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ScheduleEventDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var trainingNavigator: ITrainingNavigator

    @Inject
    lateinit var navigator: Navigator

    /**
     * Read only as the receiver scope of isWaitingListInFlexibleScheduleEnabled, so that property
     * can't be first read before injection.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Replaced with a new instance on every showLoadingDialog call. hideLoadingDialog only reaches
     * the most recently created dialog.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * Starts false, so the info menu item is hidden until showActivityInfo sets it and invalidates
     * the menu.
     */
    private var menuVisible: Boolean = false
    /**
     * These two flags make each permission prompt appear at most once per activity instance. They
     * are plain fields, so a recreated activity starts again with false.
     */
    private var bluetoothPermissionsRequested = false
    private var locationPermissionsRequested = false

    /**
     * Set in setupCustomHeader. The difficulty, header count and header holder methods all require
     * it to be bound first.
     */
    private lateinit var headerBinding: ActivityScheduleEventDetailHeaderLayoutBinding
    lateinit var scrollBinding: ActivityScheduleEventDetailScrollLayoutBinding
    lateinit var buttonBinding: ActivityScheduleEventDetailButtonLayoutBinding

    // Each bottom sheet is created once and reused with showInBottomSheet
    private val deviceConnectionSheet = DeviceConnectionBottomSheetFragment()
    /**
     * showHeartRateBoxRecordingState calls highlightZone on this sheet on every bpm update,
     * whether or not the sheet is showing.
     */
    private val heartRateZoneInfoSheet = HeartRateZoneInfoBottomSheetFragment()
    private val confirmationSheet = BottomSheetConfirmationFragment()
    private val fitzoneExplainSheet = FitzoneExplainBottomSheetFragment()
    private val fitzoneSelectionSheet = FitzoneSelectionBottomSheetFragment()
    private val notifySheet = NotifyBottomSheetFragment()

    /**
     * Evaluated once on first read and cached, so a change to the preference while the screen is
     * open doesn't alter the booking states computed here. Both showStateInfo and openClubEvent
     * pass it to getBookingState.
     */
    private val isWaitingListInFlexibleScheduleEnabled: Boolean by lazy {
        with(clubFeatures) {
            VelratoAppBase.prefs.getBoolean("enable_waiting_list_in_flexible_schedule")
        }
    }

    /**
     * Fills up to two fixed instructor slots. Each slot's picture is loaded as a cropped thumbnail
     * with an avatar placeholder, and the name goes into the paired text view.
     */
    override fun showInstructors(instructors: List<ScheduleEvent.Instructor>) {
        scrollBinding.eventInstructorsHolder.show()
        val containers =
            scrollBinding
                .run { listOf(eventInstructorImage1, eventInstructorImage2) }
        val textViews =
            scrollBinding
                .run { listOf(eventInstructorName1, eventInstructorName2) }

        // Indexes into the two-element slot lists. With three instructors, index 2 throws
        // IndexOutOfBoundsException inside the try, so the first two slots are filled and the
        // extra one is only logged.
        for (i in 0 until instructors.size) {
            try {
                val instructor = instructors[i]
                val imageView = containers[i]
                imageView.show()
                val builder = imageLoader.load(instructor.picture, ImageQualityPath.COACH_HOME_THUMB_220_220)
                builder.placeholder(R.drawable.ic_avatar_placeholder)
                builder.centerCrop()
                builder.into(imageView)
                val textView = textViews[i]
                textView.show()
                textView.text = instructors[i].name
            } catch (exception: Exception) {
                // Logs the instructor count of the presenter's current event rather than the size
                // of the list passed in.
                Logger.capture("Amount of instructors is out of range: ${presenter.scheduleEvent!!.instructors.size}")
            }
        }
    }

    fun hideInstructors() {
        scrollBinding.eventLink.hide()
    }

    /**
     * Shows the link row as plain information: it is not clickable, uses the regular text colour
     * and has a lock icon. A null title falls through to the default browse text in setEventLink.
     */
    override fun showSubtitle(linkTitle: String?) {
        setEventLink(linkTitle.orEmpty())
        with(scrollBinding) {
            eventLinkBackground.isClickable = false
            eventLinkText.setTextColor(ContextCompat.getColor(this@ScheduleEventDetailActivity, R.color.text_color_1))
            eventLinkIconLock.show()
            eventLinkIconChevron.hide()
        }
    }

    /**
     * The clickable variant of the link row, using the accent colour and a chevron. The click
     * handler itself is attached in initButtons, and isClickable here decides whether it can fire.
     */
    override fun showCoachName(linkTitle: String) {
        setEventLink(linkTitle)
        with(scrollBinding) {
            eventLinkBackground.isClickable = true
            eventLinkText.setTextColor(accentColor.get())
            eventLinkIconLock.hide()
            eventLinkIconChevron.show()
        }
    }

    // Set the schedule event link.
    private fun setEventLink(linkTitle: String) {
        scrollBinding.eventLink.show()
        // An empty title, including the null case from showSubtitle, shows the browse text instead
        // of leaving the row blank.
        if (linkTitle.isEmpty()) {
            scrollBinding.eventLinkText.text = resources.getString(R.string.browse_with_a_space)
        } else {
            scrollBinding.eventLinkText.text = linkTitle
        }
    }

    override fun showStatus(location: String) {
        with(scrollBinding) {
            eventLocationIcon.show()
            eventLocation.show()
            eventLocation.setText(location)
        }
    }

    override fun showDifficulty(difficulty: Difficulty) {
        with(headerBinding) {
            levelIcon.show()
            levelText.show()
            levelText.setText(difficulty.titleResId)
        }
    }

    /**
     * Turns the action button into the activity-summary entry point with its icon, then makes it
     * visible.
     */
    override fun showSummary() {
        with(buttonBinding.actionButton) {
            setText(R.string.activity_summary)
            showIcon()
        }
        buttonBinding.actionButton.show()
    }

    override fun hideSummary() {
        scrollBinding.eventDetailsHolder.show()
    }

    /**
     * Works together with onPrepareOptionsMenu. invalidateOptionsMenu makes the system call it
     * again, and that call reads menuVisible to show the info item.
     */
    override fun showActivityInfo() {
        menuVisible = true
        invalidateOptionsMenu()
    }

    override fun loadImage(imageId: String) {
        loadCoverImage(imageId, R.drawable.default_activity_picture)
    }

    /**
     * Maps the booking state to a colour and a text for the status label. Example:
     * NOT_ENOUGH_CREDITS gives NEGATIVE plus the refund text built with the first cost's name.
     */
    override fun showStateInfo(event: ScheduleEvent) {
        val statusState =
            when (
                event.getBookingState(
                    userDetails.hasCreditsLeft(),
                    isWaitingListInFlexibleScheduleEnabled,
                )
            ) {
                // Booked or finished states are shown as positive.
                ScheduleEventState.NOT_CANCELABLE,
                ScheduleEventState.BOOKED,
                ScheduleEventState.COMPLETED,
                -> StatusLabelWidget.StatusColor.POSITIVE

                // These states block booking for the user, so they are shown as negative.
                ScheduleEventState.TOO_LATE_TO_BOOK,
                ScheduleEventState.NOT_ENOUGH_CREDITS,
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME,
                ScheduleEventState.FULL_NO_WAITING_LIST,
                ScheduleEventState.WAITING_LIST_FULL,
                -> StatusLabelWidget.StatusColor.NEGATIVE

                // The full and waiting-list states that still leave an action open are shown as a
                // warning.
                ScheduleEventState.FULL,
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE,
                ScheduleEventState.ON_WAITING_LIST_FULL,
                -> StatusLabelWidget.StatusColor.WARNING

                else -> StatusLabelWidget.StatusColor.NEUTRAL
            }

        val statusLabel =
            when (
                event.getBookingState(
                    userDetails.hasCreditsLeft(),
                    isWaitingListInFlexibleScheduleEnabled,
                )
            ) {
                ScheduleEventState.NOT_CANCELABLE -> getString(R.string.already_booked_coach_cancel)
                ScheduleEventState.BOOKED -> getString(R.string.booked_status)
                ScheduleEventState.COMPLETED -> getString(R.string.completed)
                ScheduleEventState.TOO_LATE_TO_BOOK -> getString(R.string.too_late_to_book)
                // Uses costs.first(), so an event in these states must have at least one cost or
                // NoSuchElementException is thrown.
                ScheduleEventState.NOT_ENOUGH_CREDITS,
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                -> getString(R.string.schedule_credits_refund_required, event.costs.first().costName)

                // The minimum hours since the last booking is formatted into the text.
                ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME -> getString(R.string.not_bookable_in_time_frame, event.minimumHoursSinceLastBooking)
                ScheduleEventState.FULL_NO_WAITING_LIST -> getString(R.string.full_no_waiting_list)
                ScheduleEventState.WAITING_LIST_FULL -> getString(R.string.waiting_list_is_full)
                ScheduleEventState.FULL -> getString(R.string.fully_booked)
                ScheduleEventState.ON_WAITING_LIST_FULL -> getString(R.string.on_waiting_list_cancelable)
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> getString(R.string.on_waiting_list_bookable)
                ScheduleEventState.TOO_LATE_TO_CANCEL -> getString(R.string.too_late_to_cancel)
                ScheduleEventState.TOO_EARLY_TO_BOOK -> getString(R.string.too_early_to_book)
                ScheduleEventState.IN_PROGRESS -> getString(R.string.now_in_progress)
                else -> ""
            }
        // The label is coloured and filled but not made visible here. After showLoadingInfo or
        // hideStatus it stays hidden until showStatusLabel runs.
        scrollBinding.statusLabel.run {
            setStatusColor(statusState)
            text = statusLabel
            applyStatus()
        }
    }

    override fun showLoadingInfo() {
        scrollBinding.statusLabel.hide()
    }

    override fun showLoader() {
        binding.swipeRefresh.isRefreshing = true
    }

    override fun showStartedBanner(message: String) {
        with(binding.toolbar) {
            setTitle(message)
            show()
        }
    }

    /**
     * The Bluetooth runtime permissions exist only from API 31 (S), so older versions skip the
     * request entirely. The empty callback means nothing waits on the result.
     */
    override fun askForBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bluetoothPermissionsRequested.not()) {
            permissionRequester.requestPermissions(
                {},
                *arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                ),
            )
            // Set right after the request is made, whatever the user answers, so later calls in
            // this instance do nothing.
            bluetoothPermissionsRequested = true
        }
    }

    /**
     * Requests fine and coarse location once per instance.
     */
    override fun askForLocationPermissions() {
        if (locationPermissionsRequested.not()) {
            // The callback ignores the PermissionResult and starts the heart-rate session whether
            // or not access was granted.
            permissionRequester.requestPermissions(
                { _: PermissionResult -> presenter.startHeartRateSession() },
                *arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
            locationPermissionsRequested = true
        }
    }

    /**
     * Shows an error dialog titled with the schedule-event error string. It returns early on a
     * destroyed activity, where showing a dialog isn't possible.
     */
    override fun showToast(message: String?) {
        if (isDestroyed) return

        // Dismisses any loading dialog first so the error isn't hidden behind it.
        hideLoadingDialog()

        var messageText = message
        // A null or empty message falls back to the generic loading-error text.
        if (messageText.isNullOrEmpty()) {
            messageText = getString(R.string.error_loading)
        }

        // Any failure while creating or showing the dialog is caught and the message is logged as
        // a warning instead.
        try {
            dialogFactory.createMessageDialogWithTitle(
                getString(R.string.schedule_event_error_title),
                messageText,
            ).show()
        } catch (throwable: Throwable) {
            Logger.w(messageText)
        }
    }

    override fun setTitle(title: String?) {
        // A null title is ignored. Otherwise the same text goes to both the large title and the
        // toolbar title.
        title?.let {
            binding.textViewTitle.text = it
            binding.titleToolbar.text = it
        }
    }

    /**
     * Hands the event back to the caller without marking a change, then closes the screen.
     */
    override fun showScheduleEvent(event: ScheduleEvent) {
        val extras =
            Bundle().apply {
                putSerializable("extra_event", event)
            }
        // The event is wrapped in its own Bundle under "extra_event", and that bundle is stored in
        // the intent as "extra_flow_data". The caller has to unwrap both levels.
        intent.putExtra("extra_flow_data", extras)
        // RESULT_CANCELED tells the caller nothing was modified, as opposed to RESULT_OK in
        // showEventUpdated.
        setResult(Activity.RESULT_CANCELED, intent)

        // onWorkoutStopped closes the screen through super.finish, so this path doesn't loop back
        // into the overridden finish().
        onWorkoutStopped()
    }

    /**
     * Reports a booking change to the caller with RESULT_OK. The payload describes the event for
     * the diary, with a missing activity name replaced by "-".
     */
    override fun showEventUpdated(
        flow: Flow,
        event: ScheduleEvent,
    ) {
        val extras =
            Bundle().apply {
                putSerializable(
                    "extra_diary_modified_data",
                    DiaryModifiedActivitiesData(
                        timePeriodStart = event.eventStart,
                        diaryViewType = DiaryViewType.EVENT,
                        activityId = event.eventId,
                        activityName = event.activityName ?: "-",
                        flow = flow,
                    ),
                )
            }
        // Uses the same "extra_flow_data" key as showScheduleEvent, so the caller tells the two
        // outcomes apart by the result code and the inner key.
        intent.putExtra("extra_flow_data", extras)
        setResult(Activity.RESULT_OK, intent)

        onWorkoutStopped()
    }

    /**
     * Shows a questionnaire of reasons, and the chosen one is sent to cancelEvent.
     */
    override fun showJoinWaitingListButton() {
        val questionnaireSelectionNames =
            ArrayList(resources.getStringArray(R.array.questionnaire_selection_names).toList())
        val questionnaireSelectionValues = ArrayList(
            resources.getStringArray(
                R.array.questionnaire_selection_values,
            ).toList(),
        )
        // The tapped position indexes the values array, so the names and values arrays must have
        // the same length and order. For example, position 2 sends the third value.
        dialogFactory
            .createOptionsDialog(
                questionnaireSelectionNames,
                { position: Int -> presenter.cancelEvent(questionnaireSelectionValues[position]) },
                resources.getString(R.string.waitinglist_questionnaire_title),
            ).show()
    }

    /**
     * Shows a load-failure dialog unless the screen is already finishing. Its OK button closes the
     * screen.
     */
    override fun showLoadFailed() {
        if (isFinishing.not()) {
            dialogFactory.createDialog(R.string.schedule_event_error_title, R.string.schedule_event_load_failed).apply {
                onOkClickedListener =
                    object : OkDialog.OkClickedListener {
                        override fun onOkClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                            // Closes through onWorkoutStopped, skipping the recording check in
                            // finish().
                            presenter.view.onWorkoutStopped()
                        }
                    }
            }.show()
        }
    }

    /**
     * Builds a fresh non-cancelable, accent-tinted loading dialog each time. Two calls without a
     * hide in between leave the first dialog with no reference here.
     */
    override fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this, R.string.loading)
        loadingDialog.tintColor = accentColor.get()
        loadingDialog.setCancelable(false)
        loadingDialog.show()
    }

    /**
     * The isInitialized check makes this safe to call before any dialog was ever created, as
     * onPause and showToast do.
     */
    override fun hideLoadingDialog() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun showNoNetwork() {
        dialogFactory.createMessageDialogFromResource(R.string.error_network).show()
    }

    /**
     * Only sets the action button's label from the booking state. Example: FULL gives the
     * join-waiting-list label, and any unlisted state gives the book label.
     */
    override fun openClubEvent(event: ScheduleEvent) {
        with(buttonBinding.actionButton) {
            text =
                when (
                    event.getBookingState(
                        userDetails.hasCreditsLeft(),
                        isWaitingListInFlexibleScheduleEnabled,
                    )
                ) {
                    ScheduleEventState.NOT_CANCELABLE,
                    ScheduleEventState.BOOKED,
                    ScheduleEventState.TOO_LATE_TO_CANCEL,
                    -> getString(R.string.go_to_club)

                    ScheduleEventState.FULL -> getString(R.string.join_waiting_list)
                    ScheduleEventState.COMPLETED_WITH_HEART_RATE -> getString(R.string.go_to_summary)
                    else -> getString(R.string.book)
                }
        }
    }

    override fun showDefaultActions() {
        buttonBinding.actionButton.hide()
    }

    /**
     * Hides the leave-waiting-list button and its fade. The spacer tint goes transparent, the
     * opposite of showWaitingList.
     */
    fun hideWaitingList() {
        buttonBinding.leaveWaitingListButton.hide()
        buttonBinding.leaveWaitingListButtonFade.hide()
        buttonBinding.bottomSpacer.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
    }

    /**
     * Confirmation for leaving a flexible-schedule waiting list.
     */
    fun showLeaveWaitingListDialog() {
        dialogFactory
            .createPromptDialog(
                R.string.dialog_leave_waiting_list_title,
                R.string.dialog_leave_waiting_list_message,
                R.string.dialog_confirm_leave_waiting_list_and_cancel_event,
                R.string.dialog_cancel_leave_waiting_list,
            ).apply {
                listener =
                    object : OkCancelDialog.Listener {
                        override fun onCancelClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                        }

                        override fun onOkClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                            // Passes null as the reason because this path has no questionnaire,
                            // unlike showJoinWaitingListButton.
                            presenter.cancelEvent(null)
                        }
                    }
            }.show()
    }

    override fun hideWaitingListNotice() {
        displayCancel(binding.toolbar, true)
    }

    fun showBluetoothDisabledDialog() {
        RequestBluetoothEnabledDialog(this).show()
    }

    /**
     * Offers a device connection sheet. The listener is replaced on every call, so only the latest
     * callbacks are active on the single shared sheet.
     */
    override fun showBluetoothDisabled() {
        deviceConnectionSheet.listener =
            object : DeviceConnectionBottomSheetContent.Listener {
                override fun onExploreRequested() {
                    // The shop link comes from a string resource and is opened through the
                    // presenter's external-devices navigator.
                    val affiliateShopUrl = presenter.resourceRetriever.getString(R.string.beat_store_url)
                    presenter.navigatorExternalDevices.openAffiliateShopLink(affiliateShopUrl)
                }

                override fun onDeviceSelected() {
                    presenter.startHeartRateSession()
                    deviceConnectionSheet.dismiss()
                }
            }
        deviceConnectionSheet.showInBottomSheet(scrollBinding.root)
    }

    /**
     * Lets the user pick a fitness zone device and starts a class session on it. The club id comes
     * from the launch intent and defaults to 0 when missing.
     */
    override fun showFitZone() {
        val clubId: Long = getClubId()
        fitzoneSelectionSheet.clubId = clubId
        fitzoneSelectionSheet.listener =
            object : FitzoneSelectionBottomSheetContent.Listener {
                override fun onDismiss() {
                    fitzoneSelectionSheet.dismiss()
                }

                // Runs inside the presenter's scope, so view, androidActivity and
                // analyticsInteractor below are the presenter's members.
                override fun onZoneSelected(zoneItem: ZoneItem) {
                    presenter.apply {
                        // The heart-rate container is started and the sharing button set to
                        // LOADING before the service starts. The button shows progress until the
                        // connection callbacks move it on.
                        heartRateSessionStateHelper.startHeartRateContainer(view, getHeartRateContent())
                        val selectedClubId = view.getClubId()
                        view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.LOADING)
                        val activity = androidActivity
                        val content =
                            HeartRateSessionState.Content(
                                HeartRateSessionState.Content.Type.CLASS,
                                view.getEventId(),
                            )
                        // Starts the Bluetooth service for the zone device's address. The content
                        // is tagged as a CLASS with this screen's event id and the club id read
                        // from the intent.
                        BluetoothDeviceHeartRateSessionService.startWithContent(
                            activity,
                            zoneItem.address,
                            content,
                            selectedClubId,
                        )
                        val parameters = AnalyticsParameterBuilder(null)
                        parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                        // Tracked as a fitzone start with content type "class", the same parameter
                        // used for the heart-rate start in showHeartRateBoxConnectedState.
                        analyticsInteractor.trackEventWithParameters(AnalyticsEvent.ACTION_FITZONE_STARTED, parameters)
                    }
                    // Dismissed only after the session is started, so the sheet stays up during
                    // the start calls.
                    fitzoneSelectionSheet.dismiss()
                }
            }
        fitzoneSelectionSheet.showInBottomSheet(scrollBinding.root)
    }

    /**
     * Feeds the user's maximum heart rate and the given period text to the heart-rate box.
     */
    fun setHeartRateInfo(period: String) {
        scrollBinding.heartRateBox.setMaxHeartRate(userDetails.getMaxHeartRate())
        scrollBinding.heartRateBox.setPeriod(period)
    }

    override fun showHeartRateBoxInitialState() {
        scrollBinding.heartRateBox.showInitialState(
            accentColor.get(),
            { presenter.onStartWorkoutClicked() },
            false,
        )
    }

    override fun hideHeartRateBox() {
        scrollBinding.heartRateBox.hide()
    }

    /**
     * Updates the live bpm and refreshes the zone highlight on every reading.
     */
    override fun showHeartRateBoxRecordingState(bpm: Int) {
        scrollBinding.heartRateBox.setHeartRate(bpm)
        // Tapping the box opens the zone info sheet only while a positive bpm is known. A reading
        // of 0 clears the listener, so a tap then does nothing.
        val infoClickListener: ((View) -> Unit)? =
            if (bpm > 0) {
                { _: View -> heartRateZoneInfoSheet.showInBottomSheet(scrollBinding.detailsList) }
            } else {
                null
            }
        scrollBinding.heartRateBox.infoClickListener = infoClickListener
        heartRateZoneInfoSheet.highlightZone(bpm)
    }

    /**
     * Opens the training screen for the recorded session with a 1280x720 cover image URL.
     */
    override fun showHeartRateSummary(
        trainingSession: TrainingSession?,
        afterFinishingReturnToDiary: Boolean,
        imageId: String?,
    ) {
        // trainingSession must be non-null here; the !! throws NullPointerException otherwise.
        trainingNavigator.openTrainingScreen(
            trainingSession!!.guid,
            imageLoader.getImageUrl(imageId, ImageQualityPath.IMAGE_1280_720),
            afterFinishingReturnToDiary,
            false,
            AnalyticsScreen.SCHEDULE_EVENT_DETAIL,
        )
    }

    override fun showDefaultImage() {
        binding.coverImage.setImageResource(R.drawable.default_activity_picture)
        binding.pictureOverlay.show()
    }

    override fun hideActions() {
        fitzoneExplainSheet.showInBottomSheet(scrollBinding.root)
    }

    fun hideHeartRate() {
        scrollBinding.eventCost.text = resources.getString(R.string.empty)
    }

    fun hideHeartRateBoxError() {
        scrollBinding.heartRateBox.hideError()
    }

    /**
     * Writes the start time and duration joined by a bullet. For example, a 45-minute duration
     * gives the formatted time, " • ", then the minutes text for 45.
     */
    override fun showTimeRange(
        start: Timestamp,
        duration: Duration,
    ) {
        val timeRange = dateFormatter.formatDayTime(this, start, false)
        val durationString = resources.getString(R.string.minutes_1s, duration.getMinutes())
        val timeAndDurationText = "$timeRange \u2022 $durationString"
        scrollBinding.eventTime.text = timeAndDurationText
    }

    override fun showClubsDialog() {
        buttonBinding.actionButton.show()
    }

    /**
     * The second argument to updateState is always true on this path.
     */
    override fun setClubSharingState(buttonState: ClubSharingButton.ClubSharingButtonState) {
        scrollBinding.clubSharingButton.updateState(buttonState, true)
    }

    /**
     * Asks whether to stop the current recording. Yes calls onStopWorkoutConfirmationOkClicked,
     * and both answers dismiss the sheet.
     */
    override fun setFavorite(force: Boolean) {
        val listener =
            object : BottomSheetConfirmationFragment.Listener {
                override fun onConfirmed() {
                    presenter.onStopWorkoutConfirmationOkClicked()
                    confirmationSheet.dismiss()
                }

                override fun onCancelled() {
                    confirmationSheet.dismiss()
                }
            }

        // finish() passes true for an event that has already started, which gives the in-progress
        // summary message. false gives the post-activity warning instead.
        val message =
            if (force) {
                resources.getString(
                    R.string.dialog_heart_rate_summary_in_progress_message,
                    resources.getString(R.string.activity_summary),
                )
            } else {
                resources.getString(R.string.post_activity_warning)
            }

        // The shared confirmation sheet is filled with the texts and listener before it is shown,
        // so each call replaces the previous content.
        confirmationSheet.showConfirmation(
            resources.getString(R.string.dialog_heart_rate_summary_in_progress_title),
            message,
            resources.getString(R.string.yes),
            resources.getString(R.string.no),
            listener,
        )
        confirmationSheet.showInBottomSheet(scrollBinding.root)
    }

    /**
     * Builds a two-line cost text: the cost line, then the validity text from formatRelativeDate.
     */
    override fun showTimeBasedInfo(
        credits: Int,
        costName: String?,
        originalPeriodStart: Int,
        eventStart: Timestamp,
    ) {
        // set the cost line
        val creditName = resources.getQuantityString(R.plurals.credits, credits)
        // For credits 2 and cost name "Yoga", this gives "2x Yoga " followed by the plural word
        // for 2. Without a cost name, the name part is left out.
        val costString =
            if (costName != null) {
                "$credits" + "x $costName $creditName"
            } else {
                "$credits" + "x $creditName"
            }
        val relativeDate = formatRelativeDate(originalPeriodStart, eventStart)

        scrollBinding.eventCost.text =
            SpannableStringBuilder()
                .append(costString)
                .append("\n")
                .append(relativeDate)
                .apply {
                    // The span starts at costString.length + 1 to skip the newline, so only the
                    // validity line is coloured. When that text is empty, start equals length and
                    // the span covers nothing.
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@ScheduleEventDetailActivity, R.color.text_success_color)),
                        costString.length + 1,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
    }

    /**
     * Builds the cost text from the Cost entries in adapterData and ignores entries of other
     * types.
     */
    override fun showPlanDetails(
        originalPeriodStart: Int,
        eventStart: Timestamp,
        adapterData: List<Any>,
    ) {
        // At least two Cost entries are required: the code reads first() and index 1. With fewer,
        // NoSuchElementException or IndexOutOfBoundsException is thrown, and entries beyond the
        // second are not shown.
        val credits = adapterData.filterIsInstance<ScheduleEvent.Cost>()
        // set the cost line
        val creditNames = credits.map { resources.getQuantityString(R.plurals.credits, it.amount) }
        // The first cost is the price, and the second is what the user holds, with the validity
        // text appended after a period.
        val primaryCostString = "${credits.first().amount}x ${credits.first().costName} ${creditNames.first()}"
        val relativeDate = formatRelativeDate(originalPeriodStart, eventStart)
        val secondaryCostString =
            "\n${getString(R.string.schedule_cost_you_have)} ${credits[1].amount}x ${credits[1].costName} ${creditNames[1]}. $relativeDate"

        scrollBinding.eventCost.text =
            SpannableStringBuilder()
                .append(primaryCostString)
                .append(secondaryCostString)
                .apply {
                    // The span starts right at the end of the primary string, so the newline and
                    // the whole second line are coloured.
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@ScheduleEventDetailActivity, R.color.text_success_color)),
                        primaryCostString.length,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
    }

    /**
     * The single closing path used by the load-failure dialog, the result setters and finish().
     */
    override fun onWorkoutStopped() {
        super.finish() // close without the confirmation in finish()
        // Replaces the default exit animation with the screen sliding down while the next screen
        // does not animate.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down)
    }

    /*
     * Builds the validity text shown below the cost line.
     * A positive value is a number of seconds before the event start; the resulting date
     * starts with a lowercase letter unless it contains a weekday name.
     * 0 and -1 have their own fixed texts, any other value gives an empty text.
     */
    private fun formatRelativeDate(
        originalPeriodStart: Int,
        eventStart: Timestamp,
    ): String {
        // A new DateFormatter is created here rather than the injected dateFormatter being used.
        val dateFormatter = DateFormatter()
        val validTillString =
            when {
                // A positive value is treated as seconds before the event start. For example, 3600
                // moves the validity point one hour earlier.
                originalPeriodStart > 0 -> {
                    val eventPeriodInMilliSeconds = eventStart.getMillis()
                    // Converted to milliseconds so it can be subtracted from the event start, e.g.
                    // 3600 s becomes 3,600,000 ms.
                    val originalPeriodInMilliSeconds = TimeUnit.SECONDS.toMillis(originalPeriodStart.toLong())
                    // The result can fall before now for short lead times. No clamping is applied.
                    val validTill = eventPeriodInMilliSeconds - originalPeriodInMilliSeconds
                    val relativeDate = dateFormatter.formatDayTime(this, Timestamp.Factory.fromMillis(validTill), false)
                    // Fourteen full weekday names, seven English and seven German, in a linked set
                    // that drops any duplicates between the two languages.
                    val weekDays = linkedSetOf<String>()
                    for (day in DayOfWeek.entries) {
                        weekDays += day.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                        weekDays += day.getDisplayName(TextStyle.FULL, Locale.GERMAN)
                    }
                    // The match is case-sensitive, so a weekday in another language or in other
                    // casing isn't found.
                    val relativeDateIncludesWeekday = weekDays.any { relativeDate.contains(it, false) }
                    getString(
                        R.string.cost_deposit_valid_till,
                        if (relativeDateIncludesWeekday) {
                            relativeDate
                        } else {
                            // Lowercases only the first character, so a text such as "Today 10:00"
                            // would become "today 10:00". Text that contains a weekday keeps its
                            // capital so the day name stays capitalised.
                            relativeDate.replaceFirstChar {
                                if (it.isUpperCase()) it.lowercase(Locale.ROOT) else it.toString()
                            }
                        },
                    )
                }

                // 0 means the cost is valid immediately.
                originalPeriodStart == 0 -> {
                    getString(R.string.cost_valid_now)
                }

                // -1 means valid until the next booking. Every other negative value falls to the
                // empty text.
                originalPeriodStart == -1 -> {
                    getString(R.string.valid_until_next_booking)
                }

                else -> {
                    ""
                }
            }
        return validTillString
    }

    /**
     * The parameter is non-null, so the check only catches the empty string. In that case both the
     * notes text and its icon are hidden.
     */
    override fun showNotes(notes: String) {
        if (notes.isNullOrEmpty()) {
            scrollBinding.eventSchedule.hide()
            scrollBinding.eventScheduleIcon.hide()
        } else {
            scrollBinding.eventSchedule.text = notes
            scrollBinding.eventSchedule.show()
            scrollBinding.eventScheduleIcon.show()
        }
    }

    /**
     * Overrides every close request, including back navigation. While a recording runs, it only
     * asks for confirmation and the screen stays open until onStopWorkoutConfirmationOkClicked
     * acts.
     */
    override fun finish() {
        // The recording check must come first. Otherwise the screen would close and the result
        // would be set while a session is still recording.
        if (presenter.heartRateSessionState.isRecordingInProgress) {
            // Compares whole seconds, so the event counts as past once its start second is before
            // the current second. Requires the presenter to hold an event, or the !! throws.
            val isPastEvent = presenter.scheduleEvent!!.eventStart.getSeconds() < Timestamp.Factory.now().getSeconds()
            presenter.view.setFavorite(isPastEvent)
        } else {
            val scheduleEvent = presenter.scheduleEvent
            if (scheduleEvent != null) {
                // Sets RESULT_CANCELED and closes before the tracking cleanup below. Finishing
                // doesn't stop the method, so the following calls still run.
                presenter.view.showScheduleEvent(scheduleEvent)
                // The tracking is stopped and the service update is sent with false only when a
                // Bluetooth session moved beyond INITIAL.
                if (presenter.heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                    presenter.stopTracking()
                    presenter.updateHeartRateService(false)
                }
            } else {
                presenter.view.onWorkoutStopped()
            }
        }
    }

    override fun showWarning(notifyText: String) {
        notifySheet.title = notifyText
        notifySheet.showInBottomSheet(scrollBinding.root)
    }

    /**
     * Maps the live-sharing connection state to the sharing button and a toolbar banner.
     * CONNECTING only shows loading, and ACTIVE, DISCONNECTED and FAILED each add their own
     * banner.
     */
    fun onHeartRateConnectionChanged(state: HeartRateSessionState.WebsocketConnectionState) {
        when (state) {
            HeartRateSessionState.WebsocketConnectionState.CONNECTING -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.LOADING)
            }

            HeartRateSessionState.WebsocketConnectionState.ACTIVE -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.CONNECTED)
                presenter.view.showStartedBanner(presenter.androidActivity.getString(R.string.club_sharing_session_success))
            }

            HeartRateSessionState.WebsocketConnectionState.DISCONNECTED -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.showStartedBanner(presenter.androidActivity.getString(R.string.club_sharing_session_stopped))
            }

            HeartRateSessionState.WebsocketConnectionState.FAILED -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.showStartedBanner(presenter.androidActivity.getString(R.string.club_sharing_session_has_failed))
            }

            // INITIAL resets the button to disconnected without a banner, unlike the other
            // disconnected cases.
            HeartRateSessionState.WebsocketConnectionState.INITIAL -> {
                presenter.view.setClubSharingState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
            }

            else -> {
                // no action required
            }
        }
    }

    /**
     * Injection must come before any use of the injected fields, and the views must already be
     * bound by super.onCreate, since the listeners here use buttonBinding and scrollBinding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before injection, so nothing reached from super.onCreate may touch the injected
        // fields.
        super.onCreate(savedInstanceState)

        Injector.getActivityComponent(this).inject(this)
        // The leave button always opens the flexible-schedule confirmation, whatever kind of event
        // is shown.
        buttonBinding.leaveWaitingListButton.setThrottledClickListener { showLeaveWaitingListDialog() }

        scrollBinding.clubSharingButton.setListener(ClubSharingListener)

        // Attached last, once the listeners exist, so callbacks from the presenter find the views
        // wired up.
        presenter.attach(this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only RESULT_OK for request code 33 marks the confirmation as given and retries the
        // booking. Every other result is not forwarded to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            presenter.covidConfirmed = true
            presenter.bookEvent()
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_diary_day_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every menu item triggers the same action: it tracks the video event and opens the event's
     * activityLabel as a YouTube video when one is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.analyticsInteractor.trackEvent(
            AnalyticsEvent.ACTION_SCHEDULE_PLAY_CUSTOM_VIDEO,
        )
        presenter.scheduleEvent?.activityLabel?.let { presenter.navigator.openYoutubeVideo(it) }
        // Returns true for every item, so the base class never handles any of them.
        return true
    }

    /**
     * Stops the presenter's pending work and the device connection job while the screen is not
     * visible. onResume starts both again.
     */
    override fun onPause() {
        super.onPause()
        // clear() cancels the subscriptions but keeps the container usable, so onResume can add
        // new ones.
        presenter.compositeSubscription.clear()

        presenter.view.hideLoadingDialog()
        presenter.heartRateSessionStateHelper.connectionJob?.cancel()
    }

    /**
     * Hides or shows the info item from menuVisible each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_item_info).setVisible(menuVisible)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Runs on every return to the screen, so the event details are reloaded and the device
     * connection restarted each time, pairing with onPause.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadEventDetails()
        presenter.heartRateSessionStateHelper.startDeviceConnection(presenter.view, presenter.getHeartRateContent())

        // If live sharing is still active and fitzone is enabled, the heart-rate container is
        // restarted as well.
        if (presenter.heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE &&
            presenter.fitZoneEnabled
        ) {
            presenter.heartRateSessionStateHelper.startHeartRateContainer(presenter.view, presenter.getHeartRateContent())
        }
    }

    /**
     * The header scrollBinding is created in the inflate listener, so it exists as soon as inflate()
     * returns.
     */
    fun setupCustomHeader() {
        // Inflated without attaching so it can be inserted explicitly.
        headerBinding = ActivityScheduleEventDetailHeaderLayoutBinding.inflate(layoutInflater, binding.list, false)
        // Index 0 keeps the header above the scroll content, which initScrollContent appends
        // afterwards.
        binding.list.addView(headerBinding.root, 0)
    }

    /**
     * buttonBinding must be bound before it is used on the following lines, and scrollBinding must
     * already be set by initScrollContent.
     */
    fun initButtons() {
        // Inflates the button layout from the stub. The initializer passed in receives the
        // inflated view.
        inflateStubLayout(R.layout.activity_schedule_event_detail_button_layout, ButtonBindingInitializer)
        buttonBinding.bottomSpacer.applyWindowInsetsTop()
        scrollBinding.eventLinkBackground.setThrottledClickListener(ExternalLinkClickListener)
        // Clicks on the action button are throttled and delayed by 1500 ms so repeated taps don't
        // start several workouts or bookings.
        buttonBinding.actionButton.setThrottledClickListenerWithDelay(1500, StartWorkoutClickListener)
    }

    fun initScrollContent() {
        binding.scrollView.show()
        // Must run before initButtons and every method that reads scrollBinding.
        scrollBinding = ActivityScheduleEventDetailScrollLayoutBinding.inflate(layoutInflater, binding.list, false)
        // Appended after the header that setupCustomHeader placed at index 0.
        binding.list.addView(scrollBinding.root)
    }

    /**
     * Returns the serialized event from the launch intent, or null when the extra is missing or
     * holds another type.
     */
    override fun getScheduleEvent(): ScheduleEvent? {
        val value = intent.getSerializableExtra("extra_event")
        return if (value is ScheduleEvent) value else null
    }

    /**
     * Prefers the id of the passed event, then the "extra_event_id" string. With neither present,
     * the !! throws NullPointerException, so every launch must supply one of them.
     */
    override fun getEventId(): String {
        val event = getScheduleEvent()
        val eventId = intent.getStringExtra("extra_event_id")
        return event?.eventId ?: eventId!!
    }

    /**
     * Returns 0 when the intent has no club id.
     */
    override fun getClubId(): Long = intent.getLongExtra("extra_club_id", 0L)

    fun getScheduleName(): String? = intent.getStringExtra("extra_schedule_name")

    override val dimensionRatio: DimensionRatio = DimensionRatio.FOUR_BY_THREE

    override fun showErrorText(durationFormatted: String) = scrollBinding.heartRateBox.setDurationText(durationFormatted)

    /**
     * Shows "participants/max label", with the label lowercased in the app's locale. Example: 12
     * of 20 gives "12/20 " plus the label in the secondary colour.
     */
    fun showParticipants(
        participants: Int,
        maxParticipants: Int,
    ) {
        scrollBinding.eventParticipantsIcon.show()
        scrollBinding.eventParticipants.show()
        // Lowercased here so the label reads as part of the count line.
        val participantsLabel = resources.getString(R.string.schedule_event_participants_label).lowercase(Language.getLocale())
        var participantsText = "$participants/$maxParticipants $participantsLabel"
        val colorId: Int
        // Only exact equality switches to the fully-booked text and colour. A count above the
        // maximum still shows as "x/y" in the normal colour.
        if (participants == maxParticipants) {
            participantsText = resources.getString(R.string.schedule_event_fully_booked)
            colorId = R.color.schedule_event_full_text
        } else {
            colorId = R.color.community_secondary_text
        }
        scrollBinding.eventParticipants.text = participantsText
        val color = ContextCompat.getColor(this, colorId)
        scrollBinding.eventParticipants.setTextColor(color)
        scrollBinding.eventParticipantsIcon.setColorFilter(color)
    }

    fun showDescription(description: String) {
        scrollBinding.eventDescription.show()
        scrollBinding.eventDescription.text = description
    }

    /**
     * Shows the count followed by the label lowercased in the app's locale, e.g. 3 gives "3 " plus
     * the label.
     */
    fun showHeaderCount(count: Int) {
        val label = resources.getString(R.string.schedule_event_header_count_label).lowercase(Language.getLocale())
        headerBinding.countText.text = "$count $label"
    }

    /**
     * Confirms leaving the waiting list, with a different message from showLeaveWaitingListDialog.
     */
    fun showLeaveWaitingListConfirmationDialog() {
        dialogFactory
            .createPromptDialog(
                R.string.dialog_leave_waiting_list_title,
                R.string.schedule_leave_waiting_list_message,
                R.string.dialog_confirm_leave_waiting_list_and_cancel_event,
                R.string.dialog_cancel_leave_waiting_list,
            ).apply {
                listener =
                    object : OkCancelDialog.Listener {
                        override fun onCancelClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                        }

                        override fun onOkClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                            // Flexible-schedule events cancel straight away without a reason.
                            // Others go on to the reason questionnaire, which then cancels with
                            // the chosen value.
                            if (presenter.isFlexibleScheduleEvent) {
                                presenter.cancelEvent(null)
                            } else {
                                presenter.view.showJoinWaitingListButton()
                            }
                        }
                    }
            }.show()
    }

    /**
     * Same effect as hideLoader; both only stop the swipe-refresh indicator.
     */
    fun stopRefreshing() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun hideLoader() {
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Shows the connected box and starts its timer at the given bpm. Recording begins only when
     * the user taps record.
     */
    override fun showHeartRateBoxConnectedState(bpm: Int) {
        scrollBinding.heartRateBox.showConnectedState(
            onRecordClicked = {
                presenter.view.showHeartRateBoxRecordingState(presenter.heartRateSessionState.heartRate)
                presenter.view.hideWaitingListNotice()
                val timestamp = Timestamp.Factory.now()
                val activity = presenter.scheduleEventHeartRateSessionRetrieveInteractor.activity
                BluetoothDeviceHeartRateSessionService.startSession(activity, timestamp)
                presenter.updateHeartRateTimer()
                if (presenter.permissionChecker.hasLocationPermission()) {
                    // The same timestamp is passed to the Bluetooth and GPS sessions so both start
                    // at the same instant. GPS runs only when location permission is already
                    // granted.
                    GpsTrackingSessionService.start(presenter.androidActivity, timestamp)
                }
                val parameters = AnalyticsParameterBuilder(null)
                parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                presenter.analyticsInteractor.trackEventWithParameters(AnalyticsEvent.ACTION_HEART_RATE_STARTED, parameters)
            },
        )
        // The bpm and timer are set after the record callback is registered, so they show before
        // any tap.
        scrollBinding.heartRateBox.setHeartRate(bpm)
        scrollBinding.heartRateBox.startTimer()
    }

    /**
     * Shows the box in its initial state once.
     */
    override fun showHeartRateBox() {
        // The visibility check keeps repeated calls, such as from showInProgress, from resetting a
        // connected or recording box back to its initial state.
        if (scrollBinding.heartRateBox.visibility != View.VISIBLE) {
            scrollBinding.heartRateBox.show()
            scrollBinding.heartRateBox.showInitialState(
                accentColor.get(),
                { presenter.onStartWorkoutClicked() },
                false,
            )
        }
    }

    /**
     * Shows the leave-waiting-list button and its fade. The spacer tint turns white, the opposite
     * of hideWaitingList.
     */
    fun showWaitingList() {
        buttonBinding.leaveWaitingListButton.show()
        buttonBinding.leaveWaitingListButtonFade.show()
        buttonBinding.bottomSpacer.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
    }

    /**
     * Re-chains the scroll content so the heart-rate box sits at the top, the link row below it
     * and the details below the link. The existing layout params are changed in place.
     */
    fun moveHeartRateBoxToTop() {
        val heartRateBoxParams = scrollBinding.heartRateBox.layoutParams as ConstraintLayout.LayoutParams
        val eventLinkParams = scrollBinding.eventLink.layoutParams as ConstraintLayout.LayoutParams
        val eventDetailsParams = scrollBinding.eventDetailsHolder.layoutParams as ConstraintLayout.LayoutParams
        heartRateBoxParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        eventLinkParams.topToBottom = scrollBinding.heartRateBox.id
        eventDetailsParams.topToBottom = scrollBinding.eventLink.id
    }

    fun showHeader() {
        headerBinding.headerHolder.show()
    }

    /**
     * Posts the reload to the main thread, so callers on other threads can use it.
     */
    fun refreshEventDetails() {
        runOnUiThread { presenter.loadEventDetails() }
    }

    // The header image screen's steps: the header, the scroll content and the buttons are
    // added to its list before the listeners are set.
    override fun setupViews() {
        // The order matters: scrollBinding must exist before initButtons attaches the link click
        // listener to it.
        setupCustomHeader()
        initScrollContent()
        initButtons()
    }

    override fun setupContent() {}

    override fun setupListeners() {}

    override fun hideContent() = scrollBinding.eventDetailsHolder.hide()

    override fun hidePlanDetails() = scrollBinding.eventCost.hide()

    /**
     * Both cancel entry points end in presenter.cancelEvent. They differ only in whether the
     * reason questionnaire can appear.
     */
    override fun showCancelDialog() = showLeaveWaitingListConfirmationDialog()

    override fun showFlexibleCancelDialog() = showLeaveWaitingListDialog()

    override fun showLateCancelDialog() {
        dialogFactory.createMessageDialogFromResource(R.string.too_late_to_cancel).show()
    }

    /**
     * Uses showStatusLabel, which also makes the label visible, unlike showStateInfo.
     */
    override fun showCancelled() = showStatusLabel(StatusLabelWidget.StatusColor.NEUTRAL, getString(R.string.event_cancelled))

    override fun setClubSharingButtonState(state: ClubSharingButton.ClubSharingButtonState) = setClubSharingState(state)

    override fun hideStatus() = scrollBinding.statusLabel.hide()

    override fun hideDifficulty() {
        headerBinding.levelIcon.hide()
        headerBinding.levelText.hide()
    }

    override fun showCompletedEvent() = showStatusLabel(StatusLabelWidget.StatusColor.POSITIVE, getString(R.string.completed))

    /**
     * The heart-rate box appears only for recordable events. Otherwise only the in-progress label
     * is shown.
     */
    override fun showInProgress(scheduleEventIsRecordable: Boolean) {
        showStatusLabel(StatusLabelWidget.StatusColor.NEUTRAL, getString(R.string.now_in_progress))
        if (scheduleEventIsRecordable) showHeartRateBox()
    }

    override fun showNotBookable(notBookableMessage: String) = showStatusLabel(StatusLabelWidget.StatusColor.NEGATIVE, notBookableMessage)

    override fun showLeaveOption() = showWaitingList()

    override fun getLocation(): String? = getScheduleEvent()?.classLocation

    /**
     * Converts free spots into a participant count. Example: capacity 20 with 5 spots left gives
     * 15/20.
     */
    override fun showSpotsLeft(spotsLeft: Int, capacity: Int) = showParticipants(capacity - spotsLeft, capacity)

    /**
     * Shows the cost row with the held amount and the matching plural credit word, e.g. 1 uses the
     * singular form.
     */
    override fun showCreditsLeft(amountOfCreditsLeft: Int) {
        scrollBinding.eventCost.show()
        scrollBinding.eventCost.text = "${getString(R.string.schedule_cost_you_have)} $amountOfCreditsLeft ${resources.getQuantityString(R.plurals.credits, amountOfCreditsLeft)}"
    }

    override fun showBookingMessage(message: String) = showToast(message)

    /**
     * Colours, fills and then shows the label, so each status set through this helper is visible
     * even after hideStatus.
     */
    private fun showStatusLabel(color: StatusLabelWidget.StatusColor, text: String) {
        scrollBinding.statusLabel.run {
            setStatusColor(color)
            this.text = text
            applyStatus()
            show()
        }
    }

    companion object {
    }
}
