/*
 * Works as a started, never bound service: each entry point in the companion sends an intent whose
 * action onStartCommand passes on to the connect, record, sharing or stop steps. All session state
 * lives in a companion-level MutableStateFlow, so it outlives any one instance and is reset only
 * in onDestroy; every step changes it through update and copy. The Bluetooth controller calls back
 * into this class as its listener, and the Fitzone socket reports through socketListener. Readings
 * flow from the sensor into the state and, while the socket is ACTIVE, on to the Fitzone. The
 * foreground notification is refreshed after each connect attempt and on each reading.
 */
package velrato.android.features.devices.domain.heartrate

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.injection.component.ExternalDevicesApplicationComponent
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import javax.inject.Inject

/**
 * Runs a heart-rate session in the foreground: connects the paired sensor, records its readings
 * from the moment recording starts, and shares them with a club's Fitzone while asked to. Its
 * state is published in [sessionState] for every screen to follow.
 */
class BluetoothDeviceHeartRateSessionService : Service(), OpenBluetoothHeartRateController.Listener {

    @Inject lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor
    @Inject lateinit var heartRateSessionNotificationManager: HeartRateSessionNotificationManager
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var fitzoneSocketInteractor: FitzoneSocketInteractor

    /**
     * Epoch millis from which readings are kept. It is null until a record action arrives and is
     * cleared in onDestroy; readings before it only update the live values.
     */
    private var recordingStart: Long? = null

    /**
     * Injection runs here, before any onStartCommand, so the lateinit fields are set when the
     * actions run. showNotification and onDestroy still check isInitialized before using them.
     */
    override fun onCreate() {
        super.onCreate()
        (CommonInjector.factory.provide(ExternalDevicesApplicationComponent::class) as ExternalDevicesApplicationComponent)
            .injectHeartRateSessionService(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every action except stop returns START_STICKY. After a sticky restart the intent is null,
     * which matches no branch, so the service just stays started.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> connect()
            ACTION_RECORD -> {
                // Connecting first means a record intent alone also brings up the sensor. Without
                // a timestamp extra, recording starts at the current time.
                connect()
                record(intent.getLongExtra(EXTRA_TIMESTAMP, System.currentTimeMillis()))
            }
            // A missing zone id becomes an empty string. A missing or non-Content extra becomes
            // null, which startSharing turns into the open-workout GPS type.
            ACTION_START_SHARING -> startSharing(
                intent.getStringExtra(EXTRA_ZONE_ID).orEmpty(),
                @Suppress("DEPRECATION") (intent.getSerializableExtra(EXTRA_CONTENT) as? HeartRateSessionState.Content),
            )
            ACTION_FINISH_SHARING -> stopSharing(cancelled = false)
            ACTION_CANCEL_SHARING -> stopSharing(cancelled = true)
            // START_NOT_STICKY keeps the system from recreating the service after stopSelf; the
            // cleanup happens in onDestroy.
            ACTION_STOP -> {
                stopSelf()
                return START_NOT_STICKY
            }
        }
        return START_STICKY
    }

    private fun connect() {
        val state = mutableState.value.bluetoothSessionState
        // A connection is attempted only from the initial state or one of the three failure
        // states. Any other state returns early, so repeated connect or record intents never open
        // a second connection. For example, a record intent that arrives while
        // ACTIVE_PENDING_RECORD skips straight to record.
        if (state != BluetoothSessionState.INITIAL && state != BluetoothSessionState.DEVICE_NOT_FOUND &&
            state != BluetoothSessionState.ENABLING_BLUETOOTH_FAILED && state != BluetoothSessionState.NO_BLUETOOTH_PERMISSION
        ) return
        val device: BluetoothDevice? = bluetoothDeviceHeartRateInteractor.getPairedDevice()
        // A missing device is checked before Bluetooth being off, so with neither, the state is
        // DEVICE_NOT_FOUND. The device is stored in the state even when it is null.
        val next = when {
            device == null -> BluetoothSessionState.DEVICE_NOT_FOUND
            !bluetoothDeviceHeartRateInteractor.isBluetoothEnabled() -> BluetoothSessionState.ENABLING_BLUETOOTH_FAILED
            else -> BluetoothSessionState.CONNECTING
        }
        // CONNECTING is set before the connect call, so an onConnected callback during or after it
        // finds CONNECTING and moves the state on.
        mutableState.update { it.copy(bluetoothSessionState = next, device = device) }
        if (next == BluetoothSessionState.CONNECTING) {
            try {
                // A false result (no paired device, or the device can't be reached) and a
                // SecurityException (no Bluetooth permission) both end in states from which a
                // later connect retries.
                if (!bluetoothDeviceHeartRateInteractor.connect(this)) {
                    mutableState.update { it.copy(bluetoothSessionState = BluetoothSessionState.DEVICE_NOT_FOUND) }
                }
            } catch (exception: SecurityException) {
                mutableState.update { it.copy(bluetoothSessionState = BluetoothSessionState.NO_BLUETOOTH_PERMISSION) }
            }
        }
        // Shown after every outcome, failures included, so the service is in the foreground
        // whatever the result.
        showNotification()
    }

    private fun record(startMillis: Long) {
        // recordingStart is stored either way. The state changes here only if readings are already
        // arriving; otherwise the next onHeartRate decides by comparing its time with the start.
        recordingStart = startMillis
        mutableState.update {
            if (it.bluetoothSessionState == BluetoothSessionState.ACTIVE_PENDING_RECORD) {
                it.copy(bluetoothSessionState = BluetoothSessionState.ACTIVE_RECORDING)
            } else {
                it
            }
        }
    }

    private fun startSharing(zoneId: String, content: HeartRateSessionState.Content?) {
        // With no device in the state, the device name is empty and the MAC address is null, which
        // the message sends as JSON null.
        val device = mutableState.value.device as? BluetoothDevice
        val message = OpenConnectionMessage(
            productId = 0,
            memberId = userDetails.getMemberId().toInt(),
            trainerName = "",
            deviceName = device?.getSavedName().orEmpty(),
            macAddress = device?.getMacAddress(),
            sessionId = Timestamp.currentSeconds().toInt(),
            type = (content?.type ?: HeartRateSessionState.Content.Type.OPEN_WORKOUT_GPS).key,
        )
        // CONNECTING is set before the socket opens, so socketListener.onConnected later moves the
        // state to ACTIVE. The zone id is kept in the state alongside it.
        mutableState.update {
            it.copy(websocketConnectionState = WebsocketConnectionState.CONNECTING, content = content, zoneId = zoneId)
        }
        // The interactor first closes any earlier socket, so starting to share again replaces the
        // old connection.
        fitzoneSocketInteractor.connect(zoneId, message, socketListener)
    }

    private fun stopSharing(cancelled: Boolean) {
        // The state goes to INITIAL at once. The close callback for this socket is ignored by the
        // interactor, and socketListener.onDisconnected leaves INITIAL as it is, so an intended
        // end never shows as DISCONNECTED.
        fitzoneSocketInteractor.finish(cancelled)
        mutableState.update { it.copy(websocketConnectionState = WebsocketConnectionState.INITIAL, zoneId = null) }
    }

    override fun onConnected() {
        // Only a connection in progress advances, to ACTIVATING; the ACTIVE states are reached on
        // the first reading.
        mutableState.update {
            if (it.bluetoothSessionState == BluetoothSessionState.CONNECTING || it.bluetoothSessionState == BluetoothSessionState.RECONNECTING) {
                it.copy(bluetoothSessionState = BluetoothSessionState.ACTIVATING)
            } else {
                it
            }
        }
    }

    override fun onHeartRate(bpm: Int) {
        // One timestamp serves the recording check, the stored reading and the value sent to the
        // socket.
        val now = System.currentTimeMillis()
        val start = recordingStart
        // Every reading sets an ACTIVE state, whatever the state was before, including
        // RECONNECTING. With a start of 1000 ms, a reading at 999 ms stays PENDING and is not
        // stored, while one at 1000 ms is stored. The zone is the ordinal of the zone for this bpm
        // and the user's maximum heart rate.
        mutableState.update { state ->
            val recording = start != null && now >= start
            state.copy(
                bluetoothSessionState = if (recording) BluetoothSessionState.ACTIVE_RECORDING else BluetoothSessionState.ACTIVE_PENDING_RECORD,
                heartRate = bpm,
                heartRates = if (recording) state.heartRates + HeartRate(bpm, Timestamp.fromMillis(now)) else state.heartRates,
                currentZone = HeartRateZone.fromHeartRate(bpm, userDetails.getMaxHeartRate()).ordinal,
            )
        }
        // Readings go to the Fitzone only once the socket has opened; the boolean returned by
        // sendHeartRate is not used. The timestamp is in whole seconds.
        if (mutableState.value.websocketConnectionState == WebsocketConnectionState.ACTIVE) {
            fitzoneSocketInteractor.sendHeartRate(bpm, now / 1000)
        }
        showNotification()
    }

    /**
     * A session that never got past INITIAL stays there. Any other state becomes RECONNECTING,
     * which connect() does not restart from; only the controller's onConnected moves it on.
     */
    override fun onDisconnected() {
        mutableState.update {
            if (it.bluetoothSessionState == BluetoothSessionState.INITIAL) it else it.copy(bluetoothSessionState = BluetoothSessionState.RECONNECTING)
        }
    }

    /**
     * The interactor calls this listener only for its current socket, so callbacks from a replaced
     * socket never reach the state.
     */
    private val socketListener = object : FitzoneSocketInteractor.Listener {
        override fun onConnected() {
            mutableState.update { it.copy(websocketConnectionState = WebsocketConnectionState.ACTIVE) }
        }

        override fun onDisconnected() {
            mutableState.update {
                if (it.websocketConnectionState == WebsocketConnectionState.INITIAL) it else it.copy(websocketConnectionState = WebsocketConnectionState.DISCONNECTED)
            }
        }

        // FAILED is set from any state.
        override fun onFailed(throwable: Throwable) {
            mutableState.update { it.copy(websocketConnectionState = WebsocketConnectionState.FAILED) }
        }
    }

    private fun showNotification() {
        // This is skipped until injection is done. The notification is built from the current
        // state value each time.
        if (::heartRateSessionNotificationManager.isInitialized) {
            startForeground(
                HeartRateSessionNotificationManager.NOTIFICATION_ID,
                heartRateSessionNotificationManager.createNotification(mutableState.value),
            )
        }
    }

    /**
     * The flow belongs to the companion and outlives this instance, so it is reset here. That way
     * observers see the initial state and the next service starts clean.
     */
    override fun onDestroy() {
        if (::fitzoneSocketInteractor.isInitialized) fitzoneSocketInteractor.close()
        if (::bluetoothDeviceHeartRateInteractor.isInitialized) bluetoothDeviceHeartRateInteractor.disconnect()
        if (::heartRateSessionNotificationManager.isInitialized) heartRateSessionNotificationManager.cancel()
        recordingStart = null
        mutableState.value = HeartRateSessionState()
        super.onDestroy()
    }

    companion object {
        const val ACTION_CONNECT = "heart_rate_session.connect"
        const val ACTION_RECORD = "heart_rate_session.record"
        const val ACTION_START_SHARING = "heart_rate_session.start_sharing"
        const val ACTION_FINISH_SHARING = "heart_rate_session.finish_sharing"
        const val ACTION_CANCEL_SHARING = "heart_rate_session.cancel_sharing"
        const val ACTION_STOP = "heart_rate_session.stop"
        const val EXTRA_TIMESTAMP = "extra_timestamp"
        const val EXTRA_ZONE_ID = "extra_zone_id"
        const val EXTRA_CONTENT = "extra_content"
        const val EXTRA_CLUB_ID = "extra_club_id"

        /**
         * This single flow is shared by every instance and can be read without a running service.
         */
        private val mutableState = MutableStateFlow(HeartRateSessionState())

        val sessionState: StateFlow<HeartRateSessionState> = mutableState.asStateFlow()

        val heartRateSessionState: StateFlow<HeartRateSessionState> get() = sessionState

        /**
         * Every entry point is a startService call with an action; configure adds the extras.
         */
        private fun send(context: Context, action: String, configure: Intent.() -> Unit = {}) {
            context.startService(Intent(context, BluetoothDeviceHeartRateSessionService::class.java).setAction(action).apply(configure))
        }

        /** Connects the paired sensor; readings show but are not recorded yet. */
        fun start(context: Context) = send(context, ACTION_CONNECT)

        fun startService(context: Context) = start(context)

        fun startSession(context: Context) = start(context)

        /** Connects the paired sensor and records from the given moment on. */
        fun start(context: Context, startTimestamp: Timestamp) =
            send(context, ACTION_RECORD) { putExtra(EXTRA_TIMESTAMP, startTimestamp.millis) }

        fun startSession(context: Context, startTimestamp: Timestamp) = start(context, startTimestamp)

        fun startHeartRateSession(context: Context) = start(context, Timestamp.now())

        /** Shares the readings with the club's Fitzone, for the given content. */
        fun start(context: Context, zoneId: String, content: HeartRateSessionState.Content) =
            startSession(context, zoneId, content, null)

        /**
         * The club id is added only when it is given; the content is put as a Serializable because
         * onStartCommand reads it back with getSerializableExtra.
         */
        fun startSession(context: Context, zoneId: String, content: HeartRateSessionState.Content, clubId: Long?) =
            send(context, ACTION_START_SHARING) {
                putExtra(EXTRA_ZONE_ID, zoneId)
                putExtra(EXTRA_CONTENT, content)
                clubId?.let { putExtra(EXTRA_CLUB_ID, it) }
            }

        fun startWithContent(context: Context, zoneId: String, content: HeartRateSessionState.Content, clubId: Long?) =
            startSession(context, zoneId, content, clubId)

        fun startClubSharing(context: Context, zoneId: String, content: HeartRateSessionState.Content, clubId: Long?) =
            startSession(context, zoneId, content, clubId)

        fun startZoneSession(context: Context, zoneId: String, content: HeartRateSessionState.Content, clubId: Long?) =
            startSession(context, zoneId, content, clubId)

        /** Ends the sharing; the Fitzone keeps the session. */
        fun completeSharing(context: Context) = send(context, ACTION_FINISH_SHARING)

        fun finishLiveSession(context: Context) = completeSharing(context)

        fun stopClubSharing(context: Context) = completeSharing(context)

        fun stopWebsocketSession(context: Context) = completeSharing(context)

        /** Ends the sharing; the Fitzone drops the session. */
        fun cancelSharing(context: Context) = send(context, ACTION_CANCEL_SHARING)

        fun cancelLiveSession(context: Context) = cancelSharing(context)

        /** Ends the whole session: the sensor is let go, the sharing ends and the state resets. */
        fun stop(context: Context) = send(context, ACTION_STOP)

        fun stopService(context: Context) = stop(context)

        fun stopSession(context: Context) = stop(context)

        fun stopHeartRateSession(context: Context) = stop(context)

        /** The service is started, not bound, so a screen has no binding to give up. */
        fun unbind(context: Context) = Unit
    }
}
