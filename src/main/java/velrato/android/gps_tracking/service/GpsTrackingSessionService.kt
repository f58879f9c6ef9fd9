/*
 * Runs GPS tracking as a started, unbound foreground service. onStartCommand turns each intent's
 * action into follow, which registers for GPS updates and shows the notification, and record,
 * which marks the state as tracking from a start time. Every fix goes through onLocationChanged,
 * which always sets lastPoint but appends the point only while recording. All state lives in the
 * companion's MutableStateFlow, which screens read under several names and also write to;
 * onDestroy resets it to the defaults. The companion helpers build the command intents.
 */
package velrato.android.gps_tracking.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.gps_tracking.component.GpsTrackingApplicationComponent
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.state.GpsTrackingSessionState
import velrato.android.gps_tracking.domain.notification.GpsSessionNotificationManager
import javax.inject.Inject

/**
 * Follows the device's location in the foreground and records the path of a workout from the
 * moment recording starts; pauses leave gaps. Its state is published in [sessionState].
 */
class GpsTrackingSessionService : Service(), LocationListener {

    /**
     * Injected in onCreate; showNotification and onDestroy check isInitialized before using it.
     */
    @Inject lateinit var gpsSessionNotificationManager: GpsSessionNotificationManager

    /**
     * Fetched once by follow and reused, so onDestroy unregisters from the same manager.
     */
    private var locationManager: LocationManager? = null
    /**
     * Set by each follow command and passed into every notification built afterwards.
     */
    private var contentIntent: Intent? = null

    override fun onCreate() {
        super.onCreate()
        (CommonInjector.factory.provide(GpsTrackingApplicationComponent::class) as GpsTrackingApplicationComponent)
            .injectGpsTrackingSessionService(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as when the system recreates a sticky service, falls to the else branch
        // and only follows.
        when (intent?.action) {
            ACTION_STOP -> {
                // START_NOT_STICKY keeps the system from recreating the service after this stop.
                stopSelf()
                return START_NOT_STICKY
            }
            ACTION_FOLLOW -> {
                contentIntent = intent.getParcelableExtra(EXTRA_CONTENT_INTENT)
                follow()
            }
            ACTION_RECORD -> {
                follow()
                // Without the extra, the start is now, so only fixes from this moment on are
                // recorded.
                record(Timestamp.fromMillis(intent.getLongExtra(EXTRA_TIMESTAMP, System.currentTimeMillis())))
            }
            ACTION_RECORD_WITH_NOTIFICATION -> {
                follow()
                // Keeps an existing start; otherwise recording starts now.
                record(sessionState.value.startTimestamp ?: Timestamp.now())
            }
            else -> follow()
        }
        return START_STICKY
    }

    @SuppressLint("MissingPermission")
    private fun follow() {
        val manager = locationManager ?: (getSystemService(LOCATION_SERVICE) as LocationManager).also { locationManager = it }
        // isRunning keeps repeated follow commands from registering the listener twice; the update
        // below sets it, and onDestroy clears it for the next instance.
        if (!sessionState.value.isRunning) {
            try {
                // Updates arrive on the main looper, no more often than every 1000 ms and only
                // after 2 m of movement.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_INTERVAL_MILLIS, MIN_DISTANCE_METERS, this, Looper.getMainLooper())
            } catch (exception: SecurityException) {
                // Without location permission the session runs, but no point comes in.
            } catch (exception: IllegalArgumentException) {
                // No GPS provider on this device.
            }
        }
        // Location is checked again on every follow, so the flag is current even when no provider
        // callback has arrived.
        sessionState.update { it.copy(isRunning = true, isLocationEnabled = LocationManagerCompat.isLocationEnabled(manager)) }
        // Posted on each command so the notification shows the new recording or paused state.
        showNotification()
    }

    private fun record(start: Timestamp) {
        sessionState.update {
            // An existing start is kept, so a second record command does not move it; recording
            // also clears a pause.
            it.copy(startTimestamp = it.startTimestamp ?: start, isTracking = true, isPaused = false)
        }
        showNotification()
    }

    override fun onLocationChanged(location: Location) {
        val point = GpsPoint.fromLocation(location)
        sessionState.update { state ->
            val start = state.startTimestamp
            // Example: with the start at 10000 ms, a fix stamped 9500 ms only becomes lastPoint,
            // while one stamped 10200 ms is appended as well.
            val recording = state.isTracking && !state.isPaused && (start == null || point.timestamp >= start.millis)
            // Appending builds a new list, so the flow gets an unequal value and its collectors
            // are notified.
            state.copy(points = if (recording) state.points + point else state.points, lastPoint = point)
        }
    }

    override fun onProviderEnabled(provider: String) {
        // Only the GPS registration sends these, so the flag stays current between follow
        // commands.
        sessionState.update { it.copy(isLocationEnabled = true) }
    }

    override fun onProviderDisabled(provider: String) {
        sessionState.update { it.copy(isLocationEnabled = false) }
    }

    private fun showNotification() {
        // Posts no notification while the manager has not been injected.
        if (::gpsSessionNotificationManager.isInitialized) {
            startForeground(
                GpsSessionNotificationManager.NOTIFICATION_ID,
                gpsSessionNotificationManager.createNotification(sessionState.value, activityName, contentIntent)
            )
        }
    }

    override fun onDestroy() {
        // Unregisters this listener so that no fix arrives after destruction.
        locationManager?.removeUpdates(this)
        if (::gpsSessionNotificationManager.isInitialized) gpsSessionNotificationManager.cancel()
        // Resetting the shared flow tells every reader that the session is over and clears
        // isRunning, so the next instance registers again.
        sessionState.value = GpsTrackingSessionState()
        activityName = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_FOLLOW = "action_command_follow_location"
        const val ACTION_RECORD = "action_command_activate_recording"
        const val ACTION_RECORD_WITH_NOTIFICATION = "action_command_activate_recording_with_notification"
        const val ACTION_STOP = "action_command_stop"
        const val EXTRA_TIMESTAMP = "extra_timestamp"
        const val EXTRA_CONTENT_INTENT = "extra_content_intent"
        private const val MIN_INTERVAL_MILLIS = 1000L
        private const val MIN_DISTANCE_METERS = 2f

        /** The session state; screens write the start, pause and location flags into it too. */
        val sessionState = MutableStateFlow(GpsTrackingSessionState())

        /**
         * These three are the same flow under different names, so every reader sees the same
         * state.
         */
        val sessionData: StateFlow<GpsTrackingSessionState> get() = sessionState

        val gpsState: StateFlow<GpsTrackingSessionState> get() = sessionState

        val trackingState: StateFlow<GpsTrackingSessionState> get() = sessionState

        /** Shown in the notification while a session runs. */
        var activityName: String? = null

        private fun send(context: Context, action: String, configure: Intent.() -> Unit = {}) {
            // Each helper starts the service with an action; onStartCommand decides what that
            // action does.
            context.startService(Intent(context, GpsTrackingSessionService::class.java).setAction(action).apply(configure))
        }

        /** Follows the location without recording; [contentIntent] opens the screen from the notification. */
        fun start(context: Context, contentIntent: Intent) = send(context, ACTION_FOLLOW) { putExtra(EXTRA_CONTENT_INTENT, contentIntent) }

        /** Follows the location and records the path from the given moment on. */
        fun start(context: Context, startTimestamp: Timestamp) =
            send(context, ACTION_RECORD) { putExtra(EXTRA_TIMESTAMP, startTimestamp.millis) }

        /**
         * Sends no content intent extra, so the follow command sets the stored contentIntent back
         * to null.
         */
        fun startService(context: Context) = send(context, ACTION_FOLLOW)

        /** Ends the session: location updates stop and the state resets. */
        fun stop(context: Context) = send(context, ACTION_STOP)
    }
}
