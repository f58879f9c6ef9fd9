/*
 * Shows clubs on a Google map around the user's position or the current club, loads clubs for the
 * visible area from the club-search API and keeps markers, cluster items and list items in step.
 * onCreate binds views, injects dependencies, hands the header, footer and FAB frames to the
 * shared animator handler and asks for the map. onMapReady wires cluster and marker clicks and
 * builds the location client, whose connection callback moves the camera and starts the first
 * region load. Camera moves the activity makes itself turn refreshOnCameraChange off, and a
 * settled camera turns it back on, so later user panning reloads the region after a short
 * debounce. Bus subscriptions exist only between onResume and onPause.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.api.clubsearch.client.ClubSearchApiClient
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.confirmation.view.DispatchingTouchListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.Cluster
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.ClubFinderFabClickListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterGestureListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.map.ClubMarker
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.DeferredViewAction
import velrato.android.ui.activity.presentation.screen.activity.history.view.BottomInsetsListener
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityClubFinderBinding
import java.io.IOException
import kotlinx.coroutines.launch
import runnable.ClubFinderPostedRunnable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The activity is its own map callback; getMapAsync(this) in onCreate leads to onMapReady, which
 * must run before googleMap and clusterManager are used.
 */
class ClubFinderActivity : BaseActivity(), OnMapReadyCallback {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var clubFinderBus: ClubFinderBus

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var clubRepository: ClubRepository

    /**
     * Set in onMapReady; onResume checks isInitialized because it can run before the map is ready.
     */
    lateinit var googleMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment

    /**
     * Built in onMapReady and disconnected in onPause when connected.
     */
    var googleApiClientHolder: GoogleApiClient? = null

    /**
     * Null until onMapReady; every use dereferences it with !!, so callers must run after the map
     * is ready.
     */
    var clusterManager: ClubClusterManager? = null
    /**
     * The marker currently shown with the selected icon; a second click on it opens club details,
     * and updateClubs keeps the cluster item at its position even when it is off screen.
     */
    var selectedMarker: Marker? = null

    var backStackHandler: FragmentBackStackHandler? = null

    /**
     * Checked once in onMapReady to decide whether coarse location is requested.
     */
    var permissionGranted = false

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubDetailItemMapper: ClubDetailItemMapper

    @Inject
    lateinit var userDetails : UserDetails

    /**
     * Inflated without locking on first use, which is setContentView in onCreate.
     */
    val binding: ActivityClubFinderBinding by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ActivityClubFinderBinding.inflate(layoutInflater)
    }

    /**
     * Cleared, not unsubscribed, in onPause, so onResume can add to the same instance again.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * visibleMarkers and listItems stay index-aligned: updateClubs appends to both in the same
     * order and removes the same index from both.
     */
    val visibleMarkers: ArrayList<ClubMarker> = ArrayList()
    /**
     * Staging list for one updateClubs call, emptied once its items move to visibleMarkers.
     */
    val newMarkers: ArrayList<ClubMarker> = ArrayList()
    val listItems: ArrayList<ClubFinderListItem> = ArrayList()

    /**
     * The same list instance goes to the FAB click listener and into every region search, so it is
     * only filled in place, never replaced.
     */
    var servicesKeys: ArrayList<String> = ArrayList()

    /**
     * One listener instance is shared by the FAB, header and footer containers.
     */
    val insetsListener = BottomInsetsListener(1)


    override fun onMapReady(googleMap: GoogleMap) {

        // Coarse location is requested only if the flag is unset; the result callback just sets
        // the flag.
        if (!permissionGranted) {
            permissionRequester.requestPermissions({ _: PermissionResult ->
                permissionGranted = true
            }, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        this.googleMap = googleMap
        this.googleMap.uiSettings.isMapToolbarEnabled = false

        this.clusterManager = ClubClusterManager(this, this.googleMap)

        // The cluster manager receives camera changes and marker clicks; its camera handling is
        // the override in ClubClusterManager.
        this.googleMap.setOnCameraChangeListener(clusterManager!!)
        this.googleMap.setOnMarkerClickListener(this.clusterManager)

        val itemClickManager = this.clusterManager!!
        // A second click on the selected marker opens its detail screen; any other click moves the
        // selection there, fills the footer card and, once the camera stops, slides header, footer
        // and FAB into place.
        itemClickManager.renderer.onClusterItemClickListener =
                object : ClusterManager.OnClusterItemClickListener<ClubMarker> {
                    override fun onClusterItemClick(item: ClubMarker, marker: Marker) {
                        val animatorHandler = ClubFinderAnimatorHandler.getInstance()
                        val club = item.club
                        // Marker ids are compared, not marker objects, to detect a repeat click on
                        // the selected marker.
                        if (selectedMarker != null && marker.id == selectedMarker!!.id) {
                            val clubDetailItem = clubDetailItemMapper.map(club)
                            clubDetailItem.isCurrentClub = false
                            val intent = Intent(navigator.getActivity(), ClubDetailActivity::class.java)
                            intent.putExtra("extra_club_id", clubDetailItem)
                            intent.putExtra("extra_is_from_club_switcher", true)
                            // The detail screen is started for a result with request code 24
                            // through the navigator, with the push-in transition.
                            navigator.startActivityForResultWithTransition(intent, 24,
                                    ActivityTransition.PUSH_IN_FROM_RIGHT)
                            return
                        }

                        // The previous selection gets its default icon back before the new one is
                        // highlighted.
                        resetSelectedMarker()
                        val selectedIcon = BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_map_marker_selected)
                        // An icon failure is printed and the selection still goes ahead.
                        try {
                            marker.setIcon(selectedIcon)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        selectedMarker = marker

                        val selectingManager = clusterManager!!
                        selectingManager.renderer.setSelectedMarker(marker)
                        val pausedManager = clusterManager!!
                        // Paused so camera movement during the selection does not trigger a region
                        // refresh; the settle check below turns it back on.
                        pausedManager.refreshOnCameraChange = false
                        // Binds the selected club into the footer's list item view before the
                        // footer slides up.
                        ClubFinderListItemViewHolder(binding.clubListItem.root).run {
                            bind(ClubFinderListItem(club))
                        }

                        // Waits until the camera has stopped moving before showing the selected club
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            var lastCameraPosition: CameraPosition? = null

                            override fun run() {
                                // The first run always reposts, since lastCameraPosition starts
                                // null; two equal samples 200 ms apart count as a stopped camera,
                                // so the slide starts at the earliest 400 ms after the click.
                                if (googleMap.cameraPosition == lastCameraPosition) {
                                    // Skipped when the state handler already reports 4, the state
                                    // this animation's listener sets, so a second selection does
                                    // not replay the slide.
                                    if (ClubFinderStateHandler.getInstance().state != 4) {
                                        val animatorSet = AnimatorSet()
                                        animatorSet.duration = 400L
                                        val footerHeight = animatorHandler.footerFrame!!.measuredHeight
                                        val fabContainer = animatorHandler.pushNotificationFrame!!
                                        // The FAB rises by the footer's measured height from its
                                        // initial top, e.g. initialTop 1500 and a 300 high footer
                                        // give 1200, keeping it above the raised footer.
                                        val fabAnimator = fabContainer.animateTop(
                                                fabContainer.initialTop - footerHeight)
                                        animatorSet.playTogether(fabAnimator,
                                                animatorHandler.headerFrame!!.getSlideDownAnimator(),
                                                animatorHandler.footerFrame!!.getSlideUpAnimator())
                                        animatorSet.addListener(ClubFinderAnimatorHandler.StateChangeListener(4))
                                        animatorSet.start()
                                    }
                                    // Re-enabled whether or not the slide ran.
                                    clusterManager!!.refreshOnCameraChange = true
                                } else {
                                    lastCameraPosition = googleMap.cameraPosition
                                    handler.postDelayed(this, 200L)
                                }
                            }
                        }, 200L)
                    }
                }

        val clusterClickManager = clusterManager!!
        clusterClickManager.renderer.onClusterClickListener =
                object : ClusterManager.OnClusterClickListener<ClubMarker> {
                    override fun onClusterClick(cluster: Cluster<ClubMarker>) {
                        // Centres on the cluster and zooms in two levels, e.g. from 11 to 13.
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                                .target(cluster.position)
                                .zoom(googleMap.cameraPosition.zoom + 2)
                                .build()
                        ))
                        // Re-clusters once the camera has stopped moving
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            var lastCameraPosition: CameraPosition? = null

                            override fun run() {
                                // Same settle check as for markers; the map is re-clustered only
                                // after two equal camera samples.
                                if (googleMap.cameraPosition == lastCameraPosition) {
                                    clusterManager!!.cluster()
                                } else {
                                    lastCameraPosition = googleMap.cameraPosition
                                    handler.postDelayed(this, 200L)
                                }
                            }
                        }, 200L)
                    }
                }

        // Its connection callback centres the camera and loads the first region.
        googleApiClientHolder = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(ClubMapConnectionCallback())
                .addOnConnectionFailedListener(ClubFinderConnectionFailedListener(this))
                .addApi(LocationServices.API)
                .build()

        Handler().postDelayed(
                ClubFinderDelayedRunnable(this, 0),
                400)
    }

    /**
     * The exit animation is set right after finish so it replaces the default transition for this
     * activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_none, R.anim.slide_down_instant)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Resets the shared state handler to 0, since it is a singleton that can still hold the
        // state of an earlier visit.
        ClubFinderStateHandler.getInstance().changeState(0)

        // Injection comes before every use of injected fields below, such as accentColor.
        Injector.getActivityComponent(this).inject(this)

        binding.fabContainer.setOnApplyWindowInsetsListener(insetsListener)
        binding.headerContainer.setOnApplyWindowInsetsListener(insetsListener)
        binding.footerContainer.setOnApplyWindowInsetsListener(insetsListener)

        binding.toolbar.visibility = View.GONE
        binding.toolbar.setTitle(R.string.nearby_clubs)
        binding.toolbar.setNavigationIcon(
                R.drawable.v_ic_back_white_24dp)
        // Top padding equals the status bar height because the status bar is made transparent
        // below.
        binding.toolbar.setPadding(0, UIExtensionsUtils.getStatusBarHeight(resources), 0, 0)
        binding.toolbar.setNavigationOnClickListener(ActivityScreenClickListener(this, 14))

        // The branded accent colour falls back to the default accent, so it is applied as is.
        val colorAccent = accentColor.getColor()
        binding.fab.colorRipple = colorAccent
        binding.fab.colorNormal = colorAccent
        binding.fab.colorPressed = colorAccent

        binding.fab.setOnClickListener(ClubFinderFabClickListener(servicesKeys))

        val footerGestureListener = ClubFinderFooterGestureListener()
        val dragAndTapGestureDetector = DragAndTapGestureDetector(this, footerGestureListener)
        // Footer button touches go to a drag-and-tap detector that reports to the footer gesture
        // listener.
        binding.footerButton.setOnTouchListener(DispatchingTouchListener(dragAndTapGestureDetector, 9))

        // The singleton animator handler gets this activity's frames; marker clicks read them with
        // !!, so this must happen before the map becomes clickable.
        ClubFinderAnimatorHandler.getInstance().run {
            pushNotificationFrame = binding.fabContainer
            headerFrame = binding.headerContainer
            footerFrame = binding.footerContainer
            activity = this@ClubFinderActivity
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_REGULAR_NAV)
        // Asks for insets again so the shared insets listener sees the transparent status bar
        // setting.
        window.decorView.requestApplyInsets()

        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        val intent = intent
        // A missing extra adds nothing, so the search call never gets null service keys; the list
        // is filled in place, as the FAB's search dialog already holds it.
        servicesKeys.addAll(intent.getStringArrayListExtra(EXTRA_SERVICES) ?: ArrayList<String>())

        backStackHandler = FragmentBackStackHandler(supportFragmentManager)
        // Map readiness arrives later in onMapReady.
        mapFragment.getMapAsync(this)


    }
    override fun onPause() {
        super.onPause()

        // Disconnects only a client that exists and is connected.
        if (googleApiClientHolder != null && googleApiClientHolder!!.isConnected) {
            googleApiClientHolder!!.disconnect()
        }

        // Drops every bus subscription so events arriving while paused are not handled; onResume
        // adds them again.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // Each ensureBus call throws if injection has not set clubFinderBus, even though the
        // subscriptions read the bus's static streams.
        ensureBus()
        // Each stream gets its own ClubFinderEventListener numbered 0, 1, 3, 4, 5 and 2 in order
        // of subscription.
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(ClubFinderBus.sOnSearchClicked,
                ClubFinderEventListener(this, 0)))
        ensureBus()
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(ClubFinderBus.sOnStateChanged,
                ClubFinderEventListener(this, 1)))
        // Same lateinit check as ensureBus, for the back-stack bus.
        if (!this::fragmentBackStackHandlerBus.isInitialized)
            throw UninitializedPropertyAccessException(
                    "lateinit property fragmentBackStackHandlerBus has not been initialized")
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(FragmentBackStackHandlerBus.onBackStackPopped,
                ClubFinderEventListener(this, 3)))

        ensureBus()
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(ClubFinderBus.sOnFooterSingleTapUp,
                ClubFinderEventListener(this, 4)))

        ensureBus()
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(ClubFinderBus.sOnFooterDraggedUp,
                ClubFinderEventListener(this, 5)))

        ensureBus()
        subscriptions.add(RxJavaExtensionsUtils.subscribeTo(ClubFinderBus.sOnClubListItemClicked,
                ClubFinderEventListener(this, 2)))

        mapFragment.onResume()

        // Re-applies the current map type to refresh the map
        if (this::googleMap.isInitialized) {
            googleMap.mapType = googleMap.mapType
        }
        analyticsInteractor.trackScreen(AnalyticsScreen.CLUB_FINDER)
    }

    /**
     * Turns an animated value into step-by-step vertical camera scrolls: each frame scrolls by
     * previous minus current value, so the whole animation scrolls by minus its end value. E.g.
     * values 30, 70, 100 scroll by -30, -40, -30, totalling -100.
     */
    inner class MapCameraAnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {

        /**
         * Starts at 0 to match ofFloat(0, dp); each animator needs its own instance since it keeps
         * the last value.
         */
        var previousValue: Float = 0.toFloat()

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val valueCurrent = valueAnimator.animatedValue as Float

            val valueDelta = previousValue - valueCurrent
            googleMap.moveCamera(CameraUpdateFactory.scrollBy(0f, valueDelta))

            previousValue = valueCurrent
        }
    }

    /**
     * Does nothing when no marker is selected; otherwise restores the default icon, printing any
     * failure, and clears the selection.
     */
    fun resetSelectedMarker() {
        if (selectedMarker != null) {
            val defaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker)
            try {
                selectedMarker!!.setIcon(defaultMarker)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            selectedMarker = null
        }
    }

    /**
     * Returns an unstarted animator from 0 to dp that scrolls the camera by -dp in total with ease
     * in and out; it pauses camera refresh when it starts and posts ClubFinderDelayedRunnable with
     * 3 500 ms after it ends.
     */
    fun createTranslationAnimator(dp: Float): ValueAnimator {
        val valueAnimatorOut = ValueAnimator.ofFloat(0f, dp)
        valueAnimatorOut.addUpdateListener(MapCameraAnimatorUpdateListener())
        valueAnimatorOut.interpolator = AccelerateDecelerateInterpolator()

        valueAnimatorOut.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                Handler().postDelayed(
                        ClubFinderDelayedRunnable(this@ClubFinderActivity, 3),
                        500)
            }

            override fun onAnimationStart(animator: Animator) {
                val manager = clusterManager!!
                manager.refreshOnCameraChange = false
            }
        })

        return valueAnimatorOut
    }

    /**
     * Throws the same exception Kotlin raises for an unset lateinit property, naming
     * clubFinderBus.
     */
    fun ensureBus() {
        if (!this::clubFinderBus.isInitialized)
            throw UninitializedPropertyAccessException("lateinit property clubFinderBus has not been initialized")
    }

    /**
     * Centres the map once the location client connects.
     */
    inner class ClubMapConnectionCallback : GoogleApiClient.ConnectionCallbacks {

        override fun onConnectionSuspended(i: Int) {
        }

        /**
         * Either fine or coarse location allows reading the last known location; with neither, the
         * camera goes to the current club instead.
         */
        @SuppressLint("MissingPermission")
        override fun onConnected(bundle: Bundle?) {
            var lastLocation: Location? = null
            val locationClient = LocationServices.getFusedLocationProviderClient(this@ClubFinderActivity)
            val fineLocationGranted = ContextCompat.checkSelfPermission(this@ClubFinderActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarseLocationGranted = ContextCompat.checkSelfPermission(this@ClubFinderActivity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (fineLocationGranted || coarseLocationGranted) {
                // The complete listener runs asynchronously, so the camera is placed only once the
                // last location request has finished.
                locationClient.lastLocation.addOnCompleteListener { task ->
                    val location: Location? = if (task.isSuccessful) task.result else null
                    // A failed task and a null last location both leave lastLocation null, which
                    // also sends the camera to the club.
                    if (location != null) {
                        lastLocation = location
                    }
                    centreOnLocation(lastLocation)
                }
            } else {
                centreOnLocation(null)
            }
        }

        /**
         * Flies to the given location at default zoom and, once the camera settles, re-enables
         * camera refresh and loads the region; with null it uses the current club's stored
         * location.
         */
        private fun centreOnLocation(lastLocation: Location?) {
            if (lastLocation != null) {
                val location = LatLng(lastLocation!!.latitude, lastLocation!!.longitude)
                val cameraPosition = CameraPosition.Builder()
                        .target(location)
                        .zoom(defaultZoom.toFloat())
                        .build()

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                // Same settle polling, first run 500 ms after the fly starts, so loading begins at
                // the earliest 700 ms later.
                val handler = Handler()
                handler.postDelayed(
                        object : Runnable {
                            var lastCameraPosition: CameraPosition? = null
                            override fun run() {
                                if (googleMap.cameraPosition == lastCameraPosition) {
                                    clusterManager!!.refreshOnCameraChange = true
                                    refreshClubsInRegion()
                                } else {
                                    lastCameraPosition = googleMap.cameraPosition
                                    handler.postDelayed(this, 200L)
                                }
                            }
                        },
                        500)
            } else {
                // The club's location is stored as "lat,lng"; the map flies there and loads the
                // region once the camera stops.
                lifecycleScope.launch {
                    // Without a current club the map stays where it is and nothing is loaded.
                    val club = clubRepository.getCurrentClub() ?: return@launch
                    // E.g. "10.5, -3.25" parses to [10.5, -3.25]; a part that is not a number, or
                    // a count other than two, stops here.
                    val latLng = club.location?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
                        ?: return@launch
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                            .target(LatLng(latLng[0], latLng[1]))
                            .zoom(defaultZoom.toFloat())
                            .build()))
                    val handler = Handler()
                    // Settle polling and loading are done by MoveCameraToClubLocationRunnable on
                    // this handler.
                    handler.postDelayed(MoveCameraToClubLocationRunnable(this@ClubFinderActivity, handler), 500)
                }
            }
        }
    }

    /**
     * Queries the club-search API for the visible bounds and passes the result to updateClubs; any
     * failure shows a snackbar.
     */
    fun refreshClubsInRegion() {
        val projection = googleMap.projection
        // Bounds are read before the coroutine starts, so the query matches the camera at call
        // time.
        val latLngBounds = projection.visibleRegion.latLngBounds

        lifecycleScope.launch {
            try {
                // Arguments in order: club id, north latitude, south latitude, east longitude,
                // west longitude, then the service filter keys.
                val response = (retrofitApiClient.clubSearchApi.value as ClubSearchApiClient).getClubsInLocation(
                    userDetails.getClubId(),
                    latLngBounds.northeast.latitude,
                    latLngBounds.southwest.latitude,
                    latLngBounds.northeast.longitude,
                    latLngBounds.southwest.longitude,
                    servicesKeys
                )

                // A missing body throws here and ends in the same snackbar as a network error.
                updateClubs(response.body()!!.result)
            } catch (error: Throwable) {
                val snackbar = Snackbar.make(binding.rootLayout,
                        binding.rootLayout.resources.getText(R.string.internet_connection_error),
                        Snackbar.LENGTH_LONG)
                snackbar.show()
            }
        }
    }

    /**
     * Merges a search result into the map: adds unseen clubs that have a GPS location, drops those
     * now outside the visible bounds, re-clusters and publishes ClubDataUpdated.
     */
    fun updateClubs(clubs: List<ClubV1JsonModel>) {
        try {
            for (club in clubs) {
                // Matching is by clubId, so a club returned again is not added twice.
                val visible = visibleMarkers.any { it.clubId == club.clubId }
                if (!visible && club.gpsLocation != null) {
                    newMarkers.add(ClubMarker(club))
                    listItems.add(ClubFinderListItem(club))
                }
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        val addingManager = clusterManager!!
        // The algorithm is only changed while its write lock is held, released in finally even if
        // adding throws.
        addingManager.algorithmLock.writeLock().lock()
        try {
            addingManager.algorithm.addItems(newMarkers)
        } finally {
            addingManager.algorithmLock.writeLock().unlock()
        }
        visibleMarkers.addAll(newMarkers)
        newMarkers.clear()

        val projection = googleMap.projection
        val latLngBounds = projection.visibleRegion.latLngBounds

        val iterator = visibleMarkers.iterator()

        while (iterator.hasNext()) {
            val marker = iterator.next()
            val position = marker.position

            // A club outside the visible bounds is removed unless it sits exactly at the selected
            // marker's position, so the selection stays on the map.
            if (!latLngBounds.contains(position)) {
                val selectedPosition = selectedMarker?.position
                if (selectedPosition == null ||
                        !(position.latitude == selectedPosition.latitude && position.longitude == selectedPosition.longitude)) {
                    // The index is taken before iterator.remove so it also names the matching
                    // listItems entry; e.g. with [A, B, C] and B outside, index 1 goes from both
                    // lists.
                    val index = visibleMarkers.indexOf(marker)
                    val removingManager = clusterManager!!
                    removingManager.algorithmLock.writeLock().lock()
                    try {
                        removingManager.algorithm.removeItem(index)
                    } finally {
                        removingManager.algorithmLock.writeLock().unlock()
                    }
                    iterator.remove()
                    listItems.removeAt(index)
                }
            }
        }

        clusterManager!!.cluster()

        ensureBus()
        // Subscribers receive ClubDataUpdated, whose items is the live listItems.
        ClubFinderBus.sOnClubDataUpdated.onNext(ClubDataUpdated())

        val clubFinderAnimatorHandler = ClubFinderAnimatorHandler.getInstance()
        // Only states 7 and 0 post a follow-up 200 ms later; other states post nothing.
        when (ClubFinderStateHandler.getInstance().state) {
            7 -> Handler().postDelayed(
                    ClubFinderPostedRunnable(16, this, clubFinderAnimatorHandler), 200)
            0 -> Handler().postDelayed(
                    DeferredViewAction(clubFinderAnimatorHandler, 9), 200)
        }
    }

    /**
     * Debounces camera moves: while refreshOnCameraChange is true, each camera change cancels the
     * pending refresh and posts it again 250 ms later, so a pan fires one refresh after the camera
     * stops changing.
     */
    inner class ClubClusterManager(context: Context, map: GoogleMap) : ClusterManager<ClubMarker>(context, map) {
        /**
         * False from construction, so nothing refreshes until a settled camera sets it.
         */
        var refreshOnCameraChange = false
        val cameraChangeHandler = Handler()
        val refreshRunnable = ClubFinderDelayedRunnable(this@ClubFinderActivity, 2)
        val refreshDelay = 250

        override fun onCameraChange(cameraPosition: CameraPosition) {
            if (this.refreshOnCameraChange) {
                cameraChangeHandler.removeCallbacks(refreshRunnable)
                cameraChangeHandler.postDelayed(refreshRunnable, refreshDelay.toLong())
            }
        }
    }

    companion object {

        /**
         * Zoom used by every camera fly to a location in the club finder.
         */
        const val defaultZoom = 11

        /**
         * Intent key for the string list of service keys used as the search filter.
         */
        const val EXTRA_SERVICES = "extra_services"
    }

    /** Sent on ClubFinderBus.sOnClubDataUpdated: the list items of the clubs now on the map. */
    inner class ClubDataUpdated {
        /**
         * Returns the activity's list itself, not a copy, so later changes show through.
         */
        val items: List<ClubFinderListItem> get() = listItems
    }
}
