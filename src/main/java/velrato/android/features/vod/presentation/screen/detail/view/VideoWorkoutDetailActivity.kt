/*
 * Shows one video workout. It loads the video from the Brightcove catalog into the player view,
 * sizes the player and reacts to player events, casting, rotation and full screen. The activity
 * implements the presenter's View interface, so VideoWorkoutDetailPresenter drives most screen
 * changes through the show, hide and set methods here. Clicks, bottom-sheet listeners and
 * lifecycle callbacks call back into the presenter. Heart-rate and FitZone sessions run through
 * the presenter and background services, and onPause and onResume detach and reattach the session
 * helper. A back or close request goes through finish(), which may leave full screen or ask for
 * confirmation instead; finishWithTransition() performs the real close.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.OvershootInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.android.video_on_demand.R
import com.android.video_on_demand.databinding.ActivityVideoWorkoutDetailBinding
import com.brightcove.cast.GoogleCastComponent
import com.brightcove.cast.model.BrightcoveCastCustomData
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Component
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.dpToPxRounded
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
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
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min

/**
 * Besides the presenter's View, the activity implements the Brightcove Component interface. That
 * lets it be passed as the component argument to GoogleCastComponent.Builder and
 * BrightcoveCastCustomData.Builder in onCreate.
 */
class VideoWorkoutDetailActivity : BaseActivity(), VideoWorkoutDetailPresenter.View, Component {

    companion object;

    /**
     * Chosen by the presenter and rendered by setActionButtonState(). NO_BUTTON hides both the
     * action button and the plan button. FINISH_TRAINING and SUMMARY hide only the plan button.
     * The two planning states show the plan icon. PLAN_WORKOUT is the only state that needs a
     * non-null date.
     */
    enum class ActionButtonState {
        PLAN_WORKOUT,
        PERFORM_WORKOUT_WITH_PLANNING,
        FINISH_TRAINING,
        SUMMARY,
        NO_BUTTON
    }

    /**
     * Flag indicating whether Bluetooth permissions were requested in this session.
     */
    var bluetoothPermissionsRequested = false
    @JvmField var castConnected = false

    /**
     * Taken from the player view in onCreate before anything else uses it. Catalog requests,
     * full-screen commands and all player event registrations go through this one emitter, and
     * onDestroy disables it.
     */
    lateinit var eventEmitter: EventEmitter
    /**
     * Created lazily, at most once. Both onCreate and startOrientationSensorListener() check
     * isInitialized before creating it. The enable and disable calls in the full-screen
     * orientation methods assume onCreate has already run.
     */
    lateinit var orientationEventListener: OrientationEventListener

    /**
     * LazyThreadSafetyMode.NONE skips synchronization. This holds because the binding is first
     * touched from onCreate on the main thread, and every later access in this class happens on
     * that thread too.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityVideoWorkoutDetailBinding.inflate(layoutInflater)
    }

    /**
     * Flag indicating whether full-screen should be allowed on non-premium accounts.
     */
    var videoFullScreenAllowed: Boolean = false

    /**
     * Not read or written by any method shown in this class.
     */
    var fullScreenRequested = false

    /**
     * Flag indicating whether a HR recording is in progress.
     */
    var heartRateRecording: Boolean = false
    /**
     * When true, onConfigurationChanged() turns a rotation to landscape into an automatic
     * enterFullScreen command.
     */
    var autoFullScreenEnabled = true
    /**
     * Keeps askForLocationPermissions() to a single request per activity instance. As a plain
     * field, it resets when the activity is recreated.
     */
    var locationPermissionsRequested = false
    /**
     * Cleared by videoIsPlaying() once playback actually starts.
     */
    var playRequestedWhileOffline = false


    /**
     * The flow data must be sent as a Serializable Config under "extra_flow_data". If the extra is
     * missing or has another type, the cast throws on first access, which happens early because
     * onCreate reads config through policyKey and loadVideo.
     */
    override val config: Config by lazy { intent.getSerializableExtra("extra_flow_data") as Config }

    @Inject
    lateinit var presenter: VideoWorkoutDetailPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Assigned in onCreate and used only by trackAnalyticsEvent(). The call order matters: no
     * analytics event may be sent before onCreate has created the tracker.
     */
    lateinit var vodGoogleAnalyticsTracker: Tracker

    /**
     * Each bottom sheet is created once per activity and reused on every show. Their listeners are
     * replaced before each show, so a sheet never calls back with stale state from an earlier
     * opening.
     */
    private val deviceConnectionBottomSheet = DeviceConnectionBottomSheetFragment()
    private val heartRateZoneInfoBottomSheet = HeartRateZoneInfoBottomSheetFragment()
    private val fitzoneExplainBottomSheet = FitzoneExplainBottomSheetFragment()
    private val fitzoneSelectionBottomSheet = FitzoneSelectionBottomSheetFragment()
    private val confirmationBottomSheet = BottomSheetConfirmationFragment()

    /**
     * The order matters here. The content view is set before any binding view is styled, and
     * inject() runs before the injected userDetails is read. eventEmitter is assigned before
     * loadVideo() builds a Catalog with it. presenter.attachView() comes last, so the presenter
     * only sees a fully set-up view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Fills every @Inject field. Reading userDetails, presenter or networkDetector before this
        // line would throw UninitializedPropertyAccessException.
        inject()
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        vodGoogleAnalyticsTracker = GoogleAnalytics.getInstance(this).newTracker("UA-000000000-0")

        // Colors for this Activity
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.navigationBottomSpacing.applyWindowInsetsTop()

        // Premium users hide the bottom spacing here. setupLayout() runs shortly after and shows
        // it again when the user is not premium or when videoFullScreenAllowed is true.
        if (userDetails.isPremium) {
            binding.navigationBottomSpacing.hide()
        } else {
            binding.navigationBottomSpacing.show()
        }

        // Set up listeners
        binding.playButton.setOnClickListener(VideoWorkoutDetailClickListener(this, 0))
        binding.clubSharingButton.setListener(ClubSharingClickListener(this))

        // Display the video or an error if it doesn't exist
        eventEmitter = binding.brightcoveVideoView.eventEmitter

        // Loads without autoplay, so the video is only added to the player. Playback starts later,
        // through startVideo() or a click.
        loadVideo(false)

        setupLayout()

        // Each player event is registered with its own VideoWorkoutDetailEventListener, and the
        // integer tells the instances apart. Registering these after loadVideo() is fine because
        // the catalog answers asynchronously.
        eventEmitter.on("didEnterFullScreen", VideoWorkoutDetailEventListener(this, 2))
        eventEmitter.on("didExitFullScreen", VideoWorkoutDetailEventListener(this, 3))
        eventEmitter.on("castSessionStarted", VideoWorkoutDetailEventListener(this, 4))
        eventEmitter.on("castSessionEnded", VideoWorkoutDetailEventListener(this, 5))
        eventEmitter.on("didPause", VideoWorkoutDetailEventListener(this, 6))
        eventEmitter.on("didPlay", VideoWorkoutDetailEventListener(this, 7))
        eventEmitter.on("progress", VideoWorkoutDetailEventListener(this, 8))
        eventEmitter.on("completed", VideoWorkoutDetailEventListener(this, 9))
        eventEmitter.on("stop", VideoWorkoutDetailEventListener(this, 10))
        eventEmitter.on("seekbarDraggingStart", VideoWorkoutDetailEventListener(this, 0))
        eventEmitter.on("didSeekTo", VideoWorkoutDetailEventListener(this, 1))

        // Cast custom data is built from the same content-type-dependent values that the catalog
        // request uses. With auto-play enabled, a started cast session begins playing on the
        // receiver.
        val googleCastCustomData = BrightcoveCastCustomData.Builder(this)
            .setAccountId(castTitle)
            .setPolicyKey(policyKey)
            .build()

        GoogleCastComponent.Builder(eventEmitter, this)
            .setAutoPlay(true)
            .setCustomData(googleCastCustomData)
            .setEnableCustomData(true)
            .build()

        // Guarded so that an earlier call to startOrientationSensorListener() keeps its listener
        // instead of getting a second one.
        if (!::orientationEventListener.isInitialized) {
            orientationEventListener = OrientationChangeListener(this)
        }

        presenter.attachView(this)
    }

    /**
     * Picks a string resource by content type: club videos use the club-video description, and
     * every other type uses the on-demand description. It is passed both as the Catalog account
     * argument and as the cast account id.
     */
    private val castTitle: String
        get() = when (config.contentType) {
            VideoWorkoutContentType.CLUB_VIDEO -> {
                VelratoAppBase.prefs
                resources.getString(R.string.google_cast_club_video_description)
            }

            else -> resources.getString(R.string.google_cast_vod_description)
        }

    /**
     * Club videos use the club-video policy key and every other type uses the on-demand key. The
     * catalog and the cast custom data must use the same key for the video to resolve on both.
     */
    val policyKey: String
        get() = when (config.contentType) {
            VideoWorkoutContentType.CLUB_VIDEO -> {
                VelratoAppBase.prefs
                resources.getString(R.string.google_cast_club_video_policy_key)
            }

            else -> resources.getString(R.string.brightcove_vod_policy_key)
        }

    /**
     * Resolves the activity-scoped component from the shared factory and casts it. If the factory
     * returns a different component type, the cast fails here.
     */
    private fun inject() {
        (CommonInjector.factory.provideForActivity(VideoWorkoutActivityComponent::class, this) as VideoWorkoutActivityComponent)
            .injectVideoWorkoutDetailActivity(this)
    }

    /**
     * Loads and displays the configured video.
     * This method automatically creates a new Catalog object as necessary.
     */
    fun loadVideo(autoPlay: Boolean) {
        // Copied once so that the catalog builder and the lookup below both use the key for the
        // current content type.
        val policyKey = this.policyKey
        val catalog =
            Catalog.Builder(eventEmitter, castTitle).setPolicy(policyKey).build()
        // Both callbacks report back asynchronously. onVideo adds the result to the player and
        // starts it only when autoPlay was requested. onError takes over error reporting and the
        // offline retry.
        val listener = object : VideoListener() {
            public override fun onVideo(video: Video?) {
                // Add the video to the video view
                binding.brightcoveVideoView.add(video)
                if (autoPlay) {
                    binding.brightcoveVideoView.start()
                }
            }

            // Every error is logged and reported as a VOD_VIDEO_ERROR analytics event. The report
            // is dropped inside trackAnalyticsEvent() unless the content type is VOD_VIDEO. After
            // the loop there is a single reaction: when offline, a snackbar plus a one-shot
            // network observer that runs VideoErrorCallback on reconnect; when online, the
            // not-available state.
            override fun onError(errors: MutableList<CatalogError>) {
                val brightcoveDetailActivity = this@VideoWorkoutDetailActivity
                brightcoveDetailActivity.hideLoader()
                // Goes through presenter.view, which is this activity once attachView() has run,
                // so the config and tracking calls land back here.
                val view = brightcoveDetailActivity.presenter.view
                // Log errors
                for (catalogError in errors) {
                    // Message sometimes comes back empty -> use code
                    val errorMessage =
                        if (catalogError.message.isEmpty()) catalogError.catalogErrorCode else catalogError.message
                    val errorString = String.format(
                        Locale.getDefault(),
                        "Brightcove Player Error: video: %s, %s, %s",
                        view.config.videoId,
                        catalogError.errorCode,
                        errorMessage
                    )
                    // Only the short message or code is logged. The formatted string with the
                    // video id and numeric error code goes to analytics as the event label.
                    Logger.e(errorMessage)
                    view.trackAnalyticsEvent(
                        view.config.videoId,
                        AnalyticsEvent.VOD_VIDEO_ERROR.technicalName,
                        errorString
                    )
                }

                if (!networkDetector.isOnline) {
                    // assume the network call previously issued failed because there's no connectivity
                    val message = resources.getString(R.string.toast_no_connection)
                    // The non-null assertion requires the layout to contain
                    // R.id.content_container. Without it, this line throws inside the error
                    // callback.
                    Snackbar.make(findViewById<View>(R.id.content_container)!!, message, Snackbar.LENGTH_SHORT).show()

                    // if we don't have network connection, try again later when the network is back
                    val callback = VideoErrorCallback(brightcoveDetailActivity)
                    networkDetector.observeNetworkOnce(callback)
                } else {
                    brightcoveDetailActivity.showVideoNotAvailable()
                }
            }
        }
        // Club videos are looked up by Brightcove video id and on-demand videos by reference id,
        // both as the decimal string of config.videoId. Any other content type sends no request at
        // all, so neither callback runs and the loader stays visible.
        when (config.contentType) {
            VideoWorkoutContentType.CLUB_VIDEO -> catalog.findVideoByID(config.videoId.toString(), listener)
            VideoWorkoutContentType.VOD_VIDEO -> catalog.findVideoByReferenceID(config.videoId.toString(), listener)
            else -> {}
        }
    }

    /**
     * Sends a Google Analytics event in category "Video", and only for VOD_VIDEO content. An empty
     * label leaves out &el, and the value -1 leaves out &ev. For example, (42, "play", "") sends
     * &ec=Video, &ea=play and &ev=42 with no label.
     */
    override fun trackAnalyticsEvent(value: Long, action: String, label: String) {
        if (config.contentType != VideoWorkoutContentType.VOD_VIDEO) {
            return
        }

        val builder = HitBuilders.EventBuilder()
        builder.set("&ec", "Video")
        builder.set("&ea", action)
        if (label.isNotEmpty()) {
            builder.set("&el", label)
        }
        if (value != -1L) {
            builder.set("&ev", value.toString())
        }

        val params = builder.build()
        Logger.d("VOD Google analytics: $params")
        vodGoogleAnalyticsTracker.send(params)
    }

    /**
     * -------------------------------------------------------------------------------------------------------------------------------
     * Permissions (asking for BLE/fine location and handling your response)
     */
    override fun askForBluetoothPermissions() {
        // BLE is asked at runtime on Android 12+ only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !bluetoothPermissionsRequested) {
            val permissions =
                arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                )
            // The three Bluetooth permissions go out as one request. The flag is set right after
            // the request, so a second call is skipped even before the user answers.
            permissionRequester.requestPermissions(BluetoothPermissionResultHandler, *permissions)
            bluetoothPermissionsRequested = true
        }
    }

    override fun showCancelButton() {
        displayCancel(binding.toolbar)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun hideHeartRateBox() {
        binding.heartRateBox.hide()
        binding.heartRateBoxContainer.translationY = 0F
    }

    /**
     * Each call moves the container up by spacing_xxlarge from its current translation. Calling it
     * twice moves it up twice, until hideHeartRateBox() resets the translation to 0.
     */
    override fun showHeartRateBox() {
        binding.heartRateBox.show()
        val offset = resources.getDimension(R.dimen.spacing_xxlarge)
        binding.heartRateBoxContainer.translationY =
            binding.heartRateBoxContainer.translationY - offset
    }

    /**
     * Restores the portrait, non-full-screen layout. It shows the system bars, then sizes the
     * player to a 16:9 box that fits the shorter screen edge minus side margins, then places the
     * heart-rate box below the video details. All sizes come from the current display metrics, so
     * the result is the same whatever the current orientation.
     */
    fun setupLayout() {
        // Display relevant views
        binding.roundedCornersLayout.show()
        val activity = this@VideoWorkoutDetailActivity

        // Set system bars back to default
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        activity.binding.toolbar.show()

        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        if (!userDetails.isPremium || videoFullScreenAllowed) {
            activity.binding.navigationBottomSpacing.show()
        }

        // Size video to fill width of the screen with some padding
        val minorEdgeLengthPx = min(metrics.widthPixels, metrics.heightPixels)
        val scrollviewMarginsPx =
            resources.getDimension(R.dimen.spacing_xxlarge) * 2 // xxlarge at each end
        val videoWidthPx = minorEdgeLengthPx - scrollviewMarginsPx
        val params = activity.binding.brightcoveVideoView.layoutParams as ConstraintLayout.LayoutParams
        // Divides before multiplying in Float arithmetic. The only rounding is the final
        // truncation toward zero.
        params.height = (videoWidthPx / 16 * 9).toInt()
        params.width = videoWidthPx.toInt()
        params.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_xxlarge)
        params.marginStart = resources.getDimensionPixelSize(R.dimen.spacing_xxlarge)
        params.topMargin = resources.getDimensionPixelSize(R.dimen.spacing_xxxlarge)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        activity.binding.brightcoveVideoView.layoutParams = params

        // Heart rate box
        activity.binding.heartRateBox.initialize()
        // The constraints place the box directly below R.id.video_detail, aligned to the left edge
        // of R.id.content_container, with a 16dp top margin and no left margin.
        val heartRateBoxParams = activity.binding.heartRateBox.layoutParams as ConstraintLayout.LayoutParams
        heartRateBoxParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        heartRateBoxParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        heartRateBoxParams.topToBottom = R.id.video_detail
        heartRateBoxParams.topToTop = -1 // clears the top constraint
        heartRateBoxParams.leftToLeft = R.id.content_container
        heartRateBoxParams.topMargin = 16.dpToPxRounded(this)
        heartRateBoxParams.leftMargin = 0.dpToPxRounded(this)
        activity.binding.heartRateBox.layoutParams = heartRateBoxParams

        activity.binding.clubSharingButton.show()

        activity.binding.scrollView.show()
    }

    /**
     * Hides the player with setInvisible() rather than hide(), and replaces the toolbar title with
     * the not-available title through the setTitle() override below.
     */
    override fun showVideoNotAvailable() {
        // Show error message
        binding.notAvailableText.show()
        binding.brightcoveVideoView.setInvisible()
        setTitle(resources.getString(R.string.vod_not_available_title))
    }

    /**
     * Overrides the String variant so that titles go to the custom toolbar title view.
     */
    override fun setTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    override fun showCategoryIcon() {
        binding.categoryIcon.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun hidePlayButton() {
        binding.playButton.hide()
    }

    override fun showProLabelTopRight() {
        binding.proLabelTopRight.show()
    }

    override fun hideProLabelTopRight() {
        binding.proLabelTopRight.hide()
    }

    override fun showCaloriesText(calorieText: String) {
        binding.caloriesText.text = calorieText
        binding.caloriesText.show()
    }

    override fun hideCaloriesIcon() {
        binding.caloriesIcon.show()
    }

    override fun showCategoryText(text: String) {
        binding.categoryText.text = text
        binding.categoryText.show()
    }

    override fun showEquipmentText(equipmentText: String) {
        binding.equipmentIcon.show()
        binding.equipmentText.text = equipmentText
        binding.equipmentText.show()
    }

    override fun showDescription(description: String) {
        binding.descriptionText.text = description
    }

    /**
     * Writes to the sharing status message view rather than to the toolbar title, and makes that
     * view visible.
     */
    override fun setToolbarTitle(title: String) {
        binding.sharingStatusMessage.text = title
        binding.sharingStatusMessage.show()
    }

    /**
     * The confirm action calls presenter.confirmExit() before dismissing the sheet. Cancel only
     * dismisses, which leaves the recording running. The sheet is set up again with fresh texts on
     * every call.
     */
    override fun showConfirmationDialog() {
        val listener = object : BottomSheetConfirmationFragment.Listener {
            override fun onConfirmed() {
                presenter.confirmExit()
                confirmationBottomSheet.dismiss()
            }

            override fun onCancelled() {
                confirmationBottomSheet.dismiss()
            }
        }

        val dialogTitle = resources.getString(R.string.stop_tracking_title)
        // The description is formatted with the "finish training" label as its one argument, so
        // its text matches the FINISH_TRAINING action button.
        val dialogDescription = resources.getString(R.string.summary_finish_training_confirm_description, *listOf(resources.getString(R.string.summary_finish_training)).toTypedArray())
        val dialogCancel = resources.getString(R.string.stop_tracking_cancel_button)
        val dialogConfirm = resources.getString(R.string.confirm)

        confirmationBottomSheet.setup(dialogTitle, dialogDescription, dialogCancel, dialogConfirm, listener)

        confirmationBottomSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun showInstructorIcon() {
        binding.instructorIcon.show()
    }

    override fun showInstructorText(text: String) {
        binding.instructorText.text = text
        binding.instructorText.show()
    }

    /**
     * Returns null when the player has no current video, for example before the catalog has
     * answered.
     */
    override fun getVideoDuration(): Int? = binding.brightcoveVideoView.currentVideo?.duration

    override fun setCastConnected(connected: Boolean) {
        castConnected = connected
    }

    override fun isCastConnected(): Boolean = castConnected

    override fun setSubtitle(subtitle: String) {
        binding.toolbarDateText.text = subtitle
    }

    /**
     * With show true, a delayed layout transition and an overshoot scale and fade animation run
     * over 200ms, and the button is made visible at the start of the animation. With show false,
     * the button appears at once at full alpha and scale.
     */
    override fun animatePlayButton(show: Boolean) {
        if (show) {
            // Animate from nothing to full size
            TransitionManager.beginDelayedTransition(binding.screenContainer, AutoTransition().apply { ordering = TransitionSet.ORDERING_TOGETHER })

            binding.playButton.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                .setInterpolator(OvershootInterpolator()).withStartAction {
                    // Make playbutton visible at start of animation
                    binding.playButton.show()
                }.setDuration(200)
        } else {
            // Statically show play button
            binding.playButton.alpha = 1.0f
            binding.playButton.scaleX = 1.0f
            binding.playButton.scaleY = 1.0f
            binding.playButton.show()
        }
    }

    override fun pauseVideoIfPlaying() {
        if (binding.brightcoveVideoView.isPlaying) {
            binding.brightcoveVideoView.pause()
        }
    }

    override fun startVideo() {
        binding.brightcoveVideoView.start()
    }

    /**
     * Each state sets the label, style and plan icon, then re-registers both throttled click
     * listeners. The action listener captures this call's buttonState, so the presenter gets back
     * the state that was displayed.
     */
    override fun setActionButtonState(buttonState: ActionButtonState, plannedForDate: Timestamp?) {
        if (buttonState == ActionButtonState.NO_BUTTON) {
            binding.actionButton.hide()
            binding.planFabButton.hide()
        } else {
            when (buttonState) {
                ActionButtonState.PERFORM_WORKOUT_WITH_PLANNING -> {
                    binding.actionButton.setText(R.string.vod_plan_and_perform)
                    binding.actionButton.applyAccentTint()
                    binding.planFabButton.setPlanIcon()
                }

                ActionButtonState.PLAN_WORKOUT -> {
                    // PLAN_WORKOUT requires a non-null plannedForDate; the non-null assertion
                    // throws otherwise. The button shows the formatted date instead of a fixed
                    // label.
                    binding.actionButton.text = dateFormatter.formatDate(this, plannedForDate!!, null)
                    binding.actionButton.applyAccentTint()
                    binding.planFabButton.setPlanIcon()
                }

                ActionButtonState.FINISH_TRAINING -> {
                    binding.actionButton.setText(R.string.summary_finish_training)
                    binding.actionButton.applyOutlinedStyle()
                    binding.planFabButton.hide()
                }

                ActionButtonState.SUMMARY -> {
                    binding.actionButton.setText(R.string.vod_performed_title)
                    binding.actionButton.applyAccentTint()
                    binding.planFabButton.hide()
                }

                else -> {}
            }

            binding.planFabButton.setThrottledClickListener { presenter.view.showDatePickerForPlanning() }
            binding.actionButton.setThrottledClickListener { presenter.onActionButtonClicked(buttonState) }
            binding.actionButton.show()
        }
    }

    override fun postToUiThread() {
        // Posts VideoWorkoutDetailRunnable with index 2 to the main thread. The call can come from
        // a background thread.
        runOnUiThread(VideoWorkoutDetailRunnable(this, 2))
    }

    /**
     * USER_PORTRAIT still lets the user's rotation settings apply. The enabled sensor listener
     * sees physical rotation even while the activity stays in portrait.
     */
    override fun enableFullScreenOrientation() {
        // Allow the user to rotate the screen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
        orientationEventListener.enable()
    }

    /**
     * Locks the activity to strict portrait and stops the sensor listener, so physical rotation no
     * longer reaches it.
     */
    override fun disableFullScreenOrientation() {
        // Lock to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        orientationEventListener.disable()
    }

    override fun isVideoFullScreen(): Boolean {
        // Return whether the video is currently full screen
        return binding.brightcoveVideoView.isFullScreen
    }

    override fun getPlaybackPosition(): Int {
        return binding.brightcoveVideoView.currentPosition
    }

    /**
     * A blank URL shows the default thumbnail directly. A non-blank URL loads center-cropped, with
     * the same drawable as placeholder. The pause overlay is refreshed in both cases.
     */
    override fun loadVideoThumbnail(imageUrl: String) {
        if (imageUrl.isNotBlank()) {
            val builder = imageLoader.load(imageUrl)
            builder.centerCrop()
            builder.placeholder(R.drawable.pc_bb_default_thumbnail)
            builder.into(binding.videoThumbnail)
        } else {
            binding.videoThumbnail.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.pc_bb_default_thumbnail)
            )
        }

        updatePauseOverlay()
    }

    /**
     * && binds tighter than ||, so the overlay is hidden when the video is playing, when it is
     * full screen, or when full screen is allowed and a cast session is connected at the same
     * time. In every other case it is shown.
     */
    override fun updatePauseOverlay() {
        if (binding.brightcoveVideoView.isPlaying || isVideoFullScreen() || videoFullScreenAllowed && castConnected) {
            binding.pauseOverlay.hide()
        } else {
            binding.pauseOverlay.show()
        }
    }

    /**
     * The lambda runs only when the box's connected action fires. It shows recording with the
     * current session zone, then prepares the session. It starts the Bluetooth heart-rate service
     * and, only with location permission, the GPS service. Both services get the same startedAt
     * timestamp. Until showHeartRateRecording() runs, heartRateRecording stays false.
     */
    override fun showHeartRateConnected(secondsLeft: Int) {
        binding.heartRateBox.showConnected({
            presenter.view.showHeartRateRecording(VideoWorkoutDetailPresenter.currentSessionState().heartRate)
            presenter.view.showCancelButton()
            presenter.prepareSession()
            val startedAt = Timestamp.now()
            BluetoothDeviceHeartRateSessionService.start(presenter.activity, startedAt)
            if (presenter.permissionChecker.hasLocationPermission()) {
                GpsTrackingSessionService.start(presenter.activity, startedAt)
            }

            val parameters = AnalyticsParameterBuilder(null)
            parameters.add(
                AnalyticsParameterEvent.CONTENT_TYPE,
                "video_workout"
            )
            presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HEART_RATE_STARTED, parameters)
        })
        binding.heartRateBox.setZone(secondsLeft)
        binding.heartRateBox.showRecordingState()
        heartRateRecording = false
    }

    /**
     * Zone 0 or lower clears the info click listener, so the zone info sheet can only open once a
     * real zone is known. The sheet is told the current zone either way.
     */
    override fun showHeartRateRecording(currentZone: Int) {
        binding.heartRateBox.setZone(currentZone)

        val openZonesInfoListener: (View) -> Unit = {
            heartRateZoneInfoBottomSheet.showInBottomSheet(binding.root)
        }

        binding.heartRateBox.infoClickListener = if (currentZone > 0) openZonesInfoListener else null
        heartRateZoneInfoBottomSheet.highlightZone(currentZone)

        heartRateRecording = true
    }

    override fun setHeartRateDuration(durationFormatted: String) {
        binding.heartRateBox.setDuration(durationFormatted)
    }

    /**
     * Clicking the initial-state box starts the heart-rate session directly when Bluetooth is on.
     * Otherwise it opens the device connection sheet.
     */
    override fun showHeartRateBoxInitialState() {
        binding.heartRateBox.showInitialState(
            accentColor.resolveColor(),
            {
                if (presenter.bluetoothDeviceHeartRateInteractor.isBluetoothEnabled()) {
                    presenter.startHeartRate()
                } else {
                    presenter.view.showDeviceConnectionSheet()
                }
            },
            false
        )
    }

    override fun showFitzoneExplanation() {
        fitzoneExplainBottomSheet.showInBottomSheet(binding.screenContainer)
    }

    /**
     * The explore action opens the shop link. It uses the connected device's name when the
     * presenter's device reports connected, and otherwise a fixed string resource. Choosing a
     * device starts the heart-rate session and closes the sheet.
     */
    override fun showDeviceConnectionSheet() {
        val onSheetButtonClick = object : DeviceConnectionBottomSheetContent.Listener {
            override fun onExploreRequested() {
                val productName = when (presenter.neoHealthBeat.isConnected()) {
                    true -> presenter.neoHealthBeat.getDeviceName()
                    false -> presenter.activity.getString(R.string.affiliate_link_source_neo_health_beat)
                }
                presenter.navigatorExternalDevices.openAffiliateShopLink(productName)
            }

            override fun onDeviceSelected() {
                presenter.startHeartRate()
                deviceConnectionBottomSheet.dismiss()
            }
        }
        deviceConnectionBottomSheet.listener = onSheetButtonClick
        deviceConnectionBottomSheet.showInBottomSheet(binding.root)
    }

    override fun showBluetoothEnableDialog() {
        RequestBluetoothEnabledDialog(this).show()
    }

    /**
     * Sets the user's maximum heart rate on the box before the status text, then marks recording
     * as not in progress.
     */
    override fun showHeartRateStatus(status: String) {
        binding.heartRateBox.setMaxHeartRate(userDetails.maxHeartRate)
        binding.heartRateBox.setStatus(status)
        heartRateRecording = false
    }

    override fun resetHeartRateBox() {
        binding.heartRateBox.reset()
        heartRateRecording = false
    }

    override fun setSharingButtonState(buttonState: ClubSharingButton.ClubSharingButtonState) {
        binding.clubSharingButton.updateState(buttonState, true)
    }

    override fun hideCoachBottomBar() {
        binding.selectedCoachClientBottomBar.show()
        binding.selectedCoachClientBottomBarImage.show()
        binding.navigationBottomSpacing.hide()
    }

    /**
     * On zone selection, tracking starts and the sharing button shows LOADING. A zone session for
     * VIDEO_WORKOUT content then starts with the chosen zone id. The FitZone start is recorded in
     * analytics and the sheet closes. Cancel only closes the sheet.
     */
    override fun showFitzoneSelection() {
        val listener = object : FitzoneSelectionBottomSheetContent.Listener {
            override fun onZoneSelected(item: ZoneItem) {
                presenter.heartRateSessionStateHelper.startTracking(presenter.view, presenter.currentSessionContext())
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.LOADING)

                val content = HeartRateSessionState.Content(HeartRateSessionState.Content.Type.VIDEO_WORKOUT, null)

                BluetoothDeviceHeartRateSessionService.startZoneSession(
                    presenter.activity,
                    item.zoneId,
                    content,
                    null)

                val parameters = AnalyticsParameterBuilder(null)
                parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "video_workout")
                presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FITZONE_STARTED, parameters)
                fitzoneSelectionBottomSheet.dismiss()
            }

            override fun onCancelButtonClicked() {
                fitzoneSelectionBottomSheet.dismiss()
            }
        }

        fitzoneSelectionBottomSheet.listener = listener
        fitzoneSelectionBottomSheet.showInBottomSheet(binding.screenContainer)
    }

    /**
     * CONNECTING maps to LOADING, and ACTIVE to CONNECTED with the active status title.
     * DISCONNECTED and FAILED both map to DISCONNECTED, but each sets its own status title.
     * INITIAL only resets the button and leaves the title as it is.
     */
    override fun onWebsocketStateChanged(state: HeartRateSessionState.WebsocketConnectionState) {
        when (state) {
            HeartRateSessionState.WebsocketConnectionState.CONNECTING ->
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.LOADING)
            HeartRateSessionState.WebsocketConnectionState.ACTIVE -> {
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.CONNECTED)
                presenter.view.setToolbarTitle(presenter.activity.getString(R.string.gtm_goal_completed_workout_connection_status_active))
            }
            HeartRateSessionState.WebsocketConnectionState.DISCONNECTED -> {
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.setToolbarTitle(presenter.activity.getString(R.string.gtm_goal_completed_workout_connection_status_disconnected))
            }
            HeartRateSessionState.WebsocketConnectionState.FAILED -> {
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
                presenter.view.setToolbarTitle(presenter.activity.getString(R.string.gtm_goal_completed_workout_connection_status_failed))
            }
            HeartRateSessionState.WebsocketConnectionState.INITIAL ->
                presenter.view.setSharingButtonState(ClubSharingButton.ClubSharingButtonState.DISCONNECTED)
            else -> {}
        }
    }

    override fun openFitzoneConnection() = showFitzoneSelection()

    override fun showNoActiveHeartRateSession() = showFitzoneExplanation()

    /** While casting with full screen allowed the overlay stays as it is on a pause. */
    override fun shouldKeepPauseOverlay(): Boolean = videoFullScreenAllowed && castConnected

    override fun videoIsPlaying() {
        playRequestedWhileOffline = false
        binding.playButton.hide()
    }

    /**
     * Creates the listener when onCreate has not yet done so, then enables it. This works no
     * matter which method runs first.
     */
    fun startOrientationSensorListener() {
        if (!::orientationEventListener.isInitialized) {
            orientationEventListener = OrientationChangeListener(this)
        }
        orientationEventListener.enable()
    }

    override fun showBackArrow() {
        displayBackArrow(binding.toolbar)
    }

    /**
     * Shows the pro notice over a dark background. The learn-more button is wired to
     * VideoWorkoutDetailClickListener index 1, while the play button uses index 0.
     */
    override fun showProUpsell() {
        // Show bottom pro notice
        binding.proLabelCenter.show()
        binding.learnMoreProButton.show()
        binding.proText.show()

        binding.darkBackground.show()
        binding.learnMoreProButton.setOnClickListener(VideoWorkoutDetailClickListener(this, 1))
    }

    /**
     * All four properties are set before applyStatus(), which applies them together. The neutral
     * label has no icon.
     */
    override fun showNeutralStatusLabel() {
        binding.connectionIndicator.setStatusColor(StatusLabelWidget.StatusColor.NEUTRAL)
        binding.connectionIndicator.text = resources.getString(R.string.vod_workout_detail_share_activity_title)
        binding.connectionIndicator.iconRes = null
        binding.connectionIndicator.applyStatus()
    }

    override fun showConnectedStatusLabel() {
        binding.connectionIndicator.setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
        binding.connectionIndicator.text = resources.getString(R.string.gtm_goal_completed_workout_connection_status_connected)
        binding.connectionIndicator.iconRes = R.drawable.ic_baseline_check_circle_24px
        binding.connectionIndicator.applyStatus()
    }

    /**
     * Returns the original launch intent as the result data with RESULT_OK.
     */
    override fun finishWithResult() {
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Asks for fine and coarse location once per activity instance. The presenter callback runs
     * for any outcome of the request.
     */
    override fun askForLocationPermissions() {
        if (!locationPermissionsRequested) {
            val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            permissionRequester.requestPermissions({ presenter.onLocationPermissionResult() }, *locationPermissions)
            locationPermissionsRequested = true
        }
    }

    /**
     * Request code 14 carries the selected users. A missing data intent returns early for any
     * result code. Only RESULT_OK passes the list on, and the unchecked cast assumes the extra
     * holds a List of UserWeight.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // selected users request
            14 -> {
                data ?: return

                if (resultCode == Activity.RESULT_OK) {
                    //noinspection unchecked
                    presenter.onUsersSelected(data.getSerializableExtra("extra_selected_users") as List<UserWeight>)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Enters full screen when the device is rotated to landscape and toggles the full screen background.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        val landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        val portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT

        // True only when the new orientation is landscape and the player is not already full
        // screen. This prevents a second enterFullScreen emission.
        val playerIsFullScreen = landscape && !isVideoFullScreen()

        if (playerIsFullScreen && autoFullScreenEnabled) {
            eventEmitter.emit("enterFullScreen")
        }

        // Orientations that are neither landscape nor portrait leave the background unchanged.
        if (landscape) {
            binding.fullScreenBackground.show()
        }

        if (portrait) {
            binding.fullScreenBackground.hide()
        }
    }

    /**
     * Leaving full screen takes priority and consumes the call, so a first back press only exits
     * full screen. After that, an active recording asks for confirmation. A Bluetooth session that
     * has left INITIAL is stopped and disabled before exiting. Otherwise the presenter exits at
     * once.
     */
    override fun finish() {
        if (binding.brightcoveVideoView.isFullScreen) {
            eventEmitter.emit("exitFullScreen")
            return
        }

        when {
            VideoWorkoutDetailPresenter.currentSessionState().isRecordingInProgress -> presenter.view.showConfirmationDialog()
            VideoWorkoutDetailPresenter.currentSessionState().bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL -> {
                presenter.stopHeartRateSession()
                presenter.setHeartRateEnabled(false)
                presenter.exitScreen()
            }
            else -> presenter.exitScreen()
        }
    }

    /**
     * Calls the base finish(), so the override above is bypassed and the activity really closes,
     * with fade animations.
     */
    override fun finishWithTransition() {
        super.finish()
        val animationIn = R.anim.fade_in1
        val animationOut = R.anim.fade_out1
        overridePendingTransition(animationIn, animationOut)
    }

    /**
     * Cancels the helper's job so that session updates stop reaching a paused view, and pauses
     * playback.
     */
    override fun onPause() {
        super.onPause()

        presenter.heartRateSessionStateHelper.job?.cancel()

        presenter.view.pauseVideoIfPlaying()
    }

    /**
     * Always reattaches the session helper. A session is resumed only when its websocket is
     * ACTIVE. Tracking restarts only in that case and only when FitZone is enabled. refreshState()
     * runs last, after the session state has been restored.
     */
    override fun onResume() {
        super.onResume()

        presenter.heartRateSessionStateHelper.attach(presenter.view, presenter.currentSessionContext())
        if (VideoWorkoutDetailPresenter.currentSessionState().websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            presenter.resumeSession()
            if (clubFeatures.isFitZoneEnabled()) {
                presenter.heartRateSessionStateHelper.startTracking(presenter.view, presenter.currentSessionContext())
            }
        }

        presenter.refreshState()
    }

    /**
     * Cast menu items are added only while a cast session is connected. The schedule and duplicate
     * items need both a club id and the activity calendar feature.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_schedule_summary)

        val castMenuItem = menu.findItem(R.id.cast_menu_item)
        var updateScheduleItem = menu.findItem(R.id.action_update_scheduled_club_workout)
        var addToCalenderItem = menu.findItem(R.id.action_duplicate)

        val canShowCalendar = config.clubId != null && clubFeatures.isActivityCalendarEnabled()

        if (isCastConnected()) {
            val inflater = menuInflater

            inflater.inflate(R.menu.videofragmentmenu, menu)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
        }

        castMenuItem.isVisible = isCastConnected()
        updateScheduleItem.isVisible = canShowCalendar
        addToCalenderItem.isVisible = canShowCalendar

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns false for every item, including the two handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_update_scheduled_club_workout -> presenter.onScheduleMenuClicked()
            R.id.action_duplicate -> presenter.view.showDatePickerForDuplicating()
        }
        return false
    }

    /**
     * Opens the calendar at the configured date, or today when none is set. The chosen date goes
     * to the presenter as a duplicate date.
     */
    override fun showDatePickerForDuplicating() {
        val selectedDate = config.date ?: Timestamp.now()

        val bottomSheet = MonthCalendarBottomSheetFragment.createForDate(selectedDate) { date ->
            presenter.onDuplicateDateSelected(date)
        }

        bottomSheet.showInBottomSheet(binding.root)
    }

    /**
     * Same start date rule as the duplicating picker, but the chosen date goes to the presenter as
     * the planned date.
     */
    override fun showDatePickerForPlanning() {
        val selectedDate = config.date ?: Timestamp.now()

        val bottomSheet = MonthCalendarBottomSheetFragment.createForDate(selectedDate) { date ->
            presenter.onPlanDateSelected(date)
        }

        bottomSheet.showInBottomSheet(binding.root)
    }

    /**
     * Disables the emitter and the orientation listener before the base teardown. The listener
     * check covers the case where it was never created.
     */
    override fun onDestroy() {
        eventEmitter.disable()
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        super.onDestroy()
    }

    /**
     * Details of the video workout that is being opened.
     * @property videoId the ID of the video
     * @property contentType the type of the video content
     * @property planned whether the workout has/should be planned for a date
     * @property selectedUsers the users who should be part of the workout
     * @property date the date this workout is to be performed on, or null if it has yet to be selected.
     */
    class Config(
        val videoId: Long,
        val contentType: VideoWorkoutContentType,
        val planned: Boolean = false,
        val fullScreenEnabled: Boolean = false,
        var date: Timestamp? = null,
        var clubId: Long? = null,
        var activityId: Long? = null
    ) : Serializable {
        /**
         * Declared outside the constructor so callers can assign it after building the Config. It
         * starts as an empty list and is serialized with the other fields.
         */
        var selectedUsers = listOf<UserWeight>()
    }
}
