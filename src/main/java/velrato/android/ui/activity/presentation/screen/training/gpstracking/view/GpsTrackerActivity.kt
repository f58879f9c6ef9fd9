/*
 * Runs a GPS workout tracking screen by building a GpsTrackingViewModel from injected dependencies
 * and rendering GpsTrackerScreen in Compose. It also connects the shared session state of
 * GpsTrackingSessionService to a Google map. When permission is granted and a session has started,
 * the screen's getMapPreference callback starts the tracking service. The same callback starts
 * collecting sessionStateFlow once and hands each value to GpsTrackerLocationCollector, which
 * reads viewModel, mapView, routePolyline and primaryColor back from this activity. Closing the
 * screen goes through finish, which asks for confirmation once a workout has left INITIAL. After
 * confirmation, stopServicesAndFinish stops the heart rate and tracking services before closing.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.state.GpsTrackingSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.R
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingActivityInteractor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingInteractor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingLocationProviderStatusChangedReceiver
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GpsTrackerActivity : BaseActivity() {

    @Inject lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var trainingNavigator: ITrainingNavigator
    @Inject lateinit var calorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var gpsTrackingActivityInteractor: GpsTrackingActivityInteractor
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var gpsTrackingInteractor: GpsTrackingInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var navigatorNeoHealth: NavigatorExternalDevices
    @Inject lateinit var neoHealthBeat: NeoHealthBeat
    @Inject lateinit var maxHeartRateManager: MaxHeartRateManager

    /**
     * Created in onCreate and read by finish, onResume, getMapPreference and the collector, so
     * none of these may run before onCreate has assigned it.
     */
    lateinit var viewModel: GpsTrackingViewModel
    /**
     * One fragment instance is reused for every close prompt; finish calls setup on it with the
     * texts and a new listener each time.
     */
    val confirmationFragment = BottomSheetConfirmationFragment()
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var imageLoader: ImageLoader
    /**
     * Refers to the same MutableStateFlow object held by GpsTrackingSessionService, so writes
     * here, like the isLocationEnabled update in onResume, reach the service and every collector
     * of that flow.
     */
    val sessionStateFlow: MutableStateFlow<GpsTrackingSessionState> = GpsTrackingSessionService.sessionState
    /**
     * Set once the first collection is launched, so repeated getMapPreference calls do not start
     * further collectors that would redraw and move the camera again for each state.
     */
    var collectingLifecycleFlow: Boolean = false
    /**
     * Read without a check by the collector when it adds the route line; animateCameraToPoint
     * tests isInitialized first.
     */
    lateinit var mapView: GoogleMap
    /**
     * Route line of the current workout; it is null until the collector first draws points, and
     * after that only its point list is replaced.
     */
    var routePolyline: Polyline? = null

    override fun finish() {
        // In INITIAL no workout has begun, so the screen closes at once; in any other state a
        // confirmation sheet is shown and the activity stays open until the user confirms.
        if (viewModel.state.value.workoutState == GpsTrackingState.WorkoutState.INITIAL) {
            super.finish()
        } else {
            val confirmationListener = object : BottomSheetConfirmationFragment.Listener {
                override fun onConfirm() {
                    // stopServicesAndFinish calls super.finish directly, so this override is not
                    // entered again and the sheet does not reappear.
                    stopServicesAndFinish()
                    confirmationFragment.dismiss()
                }

                override fun onCancel() {
                    confirmationFragment.dismiss()
                }
            }

            confirmationFragment.setup(
                resources.getString(R.string.dialog_tracking_save_title),
                resources.getString(R.string.dialog_tracking_save_message, resources.getString(R.string.app_name)),
                resources.getString(R.string.ok),
                resources.getString(R.string.cancel),
                confirmationListener
            )
            confirmationFragment.showInBottomSheet(requireViewById<View>(android.R.id.content))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_ACTIVITY_BROWSER) {
            if (data != null && resultCode == RESULT_OK) {
                val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                lifecycle.coroutineScope.launch {
                    // Only the first selected id is used, and selectActivity runs inside a
                    // coroutine tied to this activity's lifecycle.
                    val activityId = result.selection!!.selectedIds.first()

                    viewModel.selectActivity(activityId)
                }
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the following lines, which read neoHealthBeat, the bluetooth
        // interactor and clubFeatures.
        InjectorActivityUI.get(this).injectGpsTrackerActivity(this)
        // The label is neoHealthBeat's display name when it reports available; otherwise it is the
        // no-device string.
        val deviceName: String = if (neoHealthBeat.isAvailable) {
            neoHealthBeat.displayName
        } else {
            resources.getString(R.string.bluetooth_no_device)
        }

        // The view model is built here directly, so every onCreate, recreation included, starts
        // from INITIAL workout state and DENIED permission; onResume then checks the real
        // permission state.
        viewModel = GpsTrackingViewModel(
            initialState = GpsTrackingState.DEFAULT.copy(
                workoutState = GpsTrackingState.WorkoutState.INITIAL,
                bottomSheetType = GpsTrackingState.BottomSheetType.NONE,
                isBluetoothConnected = bluetoothDeviceHeartRateInteractor.isConnected(),
                isBluetoothEnabled = bluetoothDeviceHeartRateInteractor.isBluetoothEnabled(),
                locationPermissionState = GpsTrackingState.LocationPermissionState.DENIED,
                confirmationViewType = GpsTrackingState.ConfirmationViewType.NONE,
                isFitZoneEnabled = clubFeatures.isFitZoneEnabled(),
                deviceName = deviceName
            ),
            gpsTrackingActivityInteractor = gpsTrackingActivityInteractor,
            activityDefinitionRepository = activityDefinitionRepository,
            calorieCalculator = calorieCalculator,
            userDetails = userDetails,
            permissionRequester = permissionRequester,
            permissionChecker = permissionChecker,
            gpsTrackingInteractor = gpsTrackingInteractor,
            analyticsInteractor = analyticsInteractor,
            externalActionHandler = externalActionHandler,
            bluetoothDeviceHeartRateInteractor = bluetoothDeviceHeartRateInteractor,
            maxHeartRateManager = maxHeartRateManager
        )

        setContent {
            FitnessMaterialTheme {
                GpsTrackerScreen(
                    viewModel = viewModel,
                    activity = this@GpsTrackerActivity,
                    durationFormatter = durationFormatter,
                    modifier = Modifier.fillMaxSize(),
                    getMapPreference = {
                        if (viewModel.state.value.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED &&
                            viewModel.state.value.isSessionStarted
                        ) {
                            // The intent targets this activity with the MAIN action, the LAUNCHER
                            // category and NEW_TASK, and is passed to the service start call.
                            val startIntent = Intent(this@GpsTrackerActivity, GpsTrackerActivity::class.java)
                            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startIntent.action = Intent.ACTION_MAIN
                            startIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                            // Keep the tracking service running while location access is granted and a session is active.
                            GpsTrackingSessionService.start(this@GpsTrackerActivity, startIntent)
                        }
                        // Start observing the session state only once.
                        if (!collectingLifecycleFlow) {
                            // The collector keeps a reference to this activity and reads its view
                            // model, map and polyline fields on each emitted session state.
                            val gpsTrackerLocationCollector = GpsTrackerLocationCollector(this@GpsTrackerActivity)
                            // Because collection goes through repeatOnLifecycle, it stops while
                            // the activity is stopped and restarts on start, receiving the
                            // StateFlow's current value again.
                            this@GpsTrackerActivity.collectLifeCycleFlow(sessionStateFlow, gpsTrackerLocationCollector)
                            collectingLifecycleFlow = true
                        }
                    },
                    setCameraMovementAndUpdateUi = ::setCameraMovementAndUpdateUi,
                    imageLoader = imageLoader,
                    navigatorNeoHealth = navigatorNeoHealth,
                    trainingNavigator = trainingNavigator
                )
            }
        }

        /**
         * Listen for changes of the location providers.
         */
        val locationProviderStatusChangedReceiver = GpsTrackingLocationProviderStatusChangedReceiver()
        // The location PROVIDERS_CHANGED_ACTION and the generic ACTION_PROVIDER_CHANGED are both
        // delivered to the same receiver.
        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION).apply {
            addAction(Intent.ACTION_PROVIDER_CHANGED)
        }
        // From TIRAMISU on, the registration takes an export flag and RECEIVER_EXPORTED is passed;
        // older releases use the overload without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationProviderStatusChangedReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(locationProviderStatusChangedReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        // Unbinding runs on every destroy, recreation included; only the stop calls below are
        // skipped while isChangingConfigurations is true.
        BluetoothDeviceHeartRateSessionService.unbind(this)
        // The same services are stopped in stopServicesAndFinish; stopping them here also covers
        // the case where the activity is destroyed without confirmation, but not a recreation.
        if (!isChangingConfigurations) {
            BluetoothDeviceHeartRateSessionService.stop(this)
            GpsTrackingSessionService.stop(this)
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so returning from another screen counts again.
        analyticsInteractor.trackScreen(AnalyticsScreen.CARDIO_TRACKING)
        /**
         * Refresh the gps location enabled state when this activity is returned to.
         */
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The whole value is replaced by a copy. If location was already enabled, the copy equals
        // the old value and StateFlow emits nothing. If it was toggled, the collector receives the
        // change and switches between following points and moving to GpsPoint.EMPTY.
        sessionStateFlow.value = sessionStateFlow.value.copy(
            isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        )
        /**
         * Make sure that the ui is up to date with the current gps permission state in case
         * the permission state has changed while the activity was not visible.
         */
        viewModel.onPermissionResult(
            permissionResult = viewModel.permissionChecker.checkPermissions(viewModel.permissions),
            activity = this@GpsTrackerActivity,
            permissions = viewModel.permissions
        )
    }

    /** Hands each value of [flow] to [collector] while the screen is started. */
    fun <T> collectLifeCycleFlow(flow: Flow<T>, collector: FlowCollector<T>) {
        // Each call launches a separate coroutine on lifecycleScope, which ends when the activity
        // is destroyed; preventing duplicates is up to the caller, as collectingLifecycleFlow
        // does.
        lifecycleScope.launch {
            // The block is cancelled when the lifecycle falls below STARTED and launched again
            // when it returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collect(collector)
            }
        }
    }

    fun animateCameraToPoint(point: GpsPoint) {
        // Until the map is set, states that arrive only skip camera movement and are not queued.
        if (!::mapView.isInitialized) {
            return
        }
        // The bounds hold a single point, so the camera update centres on that point.
        val boundsBuilder = LatLngBounds
            .Builder()
        boundsBuilder.include(LatLng(point.latitude, point.longitude))

        // Converts CAMERA_PADDING from density-independent units to pixels with the system
        // density; at density 3.0, 30 becomes 90 px.
        val mapPaddingVertical = (CAMERA_PADDING * Resources.getSystem().displayMetrics.density).toInt()
        val bounds = boundsBuilder.build()

        // Height comes from the width and this fixed ratio rather than from a measured height; a
        // width of 1080 px gives 1080 / 1.7 = 635.29, truncated to 635.
        val mapRatio = 1.7f
        val mapViewContainer = findViewById<View?>(R.id.gps_tracker_screen_map)
        // Falls back to the application's display width when the map container is not found or has
        // not been measured yet (width 0).
        val mapWidth = mapViewContainer?.measuredWidth?.takeIf { it > 0 } ?: application.resources.displayMetrics.widthPixels
        val mapSize = Size(mapWidth, (mapWidth / mapRatio).toInt())
        // Unlike the overload without a size, this overload with an explicit width and height can
        // be used before the map has been laid out.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
            bounds,
            mapSize.width,
            mapSize.height,
            mapPaddingVertical
        )
        // Animates over 1000 ms with no completion callback.
        mapView.animateCamera(
            cameraUpdate,
            1_000,
            null
        )
    }

    /**
     * Passed to the screen as a callback; it moves the camera to the newest point in the shared
     * session state.
     */
    private fun setCameraMovementAndUpdateUi() {
        lifecycleScope.launch {
            val lastPoint = sessionStateFlow.value.points.last()
            animateCameraToPoint(lastPoint)
        }
    }

    /** The finished workout is stored and opened: the tracking ends here. */
    fun onWorkoutCompleted() {
        stopServicesAndFinish()
    }

    fun stopServicesAndFinish() {
        // Stops both services directly and calls super.finish, bypassing the confirmation in the
        // overridden finish; onDestroy then repeats the unbind and the stop calls unless the
        // configuration is changing.
        BluetoothDeviceHeartRateSessionService.unbind(this)
        BluetoothDeviceHeartRateSessionService.stop(this)
        GpsTrackingSessionService.stop(this)

        super.finish()
    }

    companion object {
        /**
         * Compared in onActivityResult to recognise the activity browser's result.
         */
        const val REQUEST_CODE_ACTIVITY_BROWSER = 31
        /**
         * Multiplied by the display density in animateCameraToPoint to get the map padding in
         * pixels.
         */
        private const val CAMERA_PADDING = 30
    }
}
