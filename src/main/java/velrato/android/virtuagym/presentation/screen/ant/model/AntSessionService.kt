/*
 * Runs the coach's ANT session as a foreground service that is driven by intents sent through
 * sendCommand. Starting posts the notification, starts the Fitzone session and a one-second
 * ticker; heart-rate intents feed readings to the interactor; stop or cancel finishes the session
 * and stops the service. State and duration are published through static StateFlows in the
 * companion, which the presenter both reads and writes, so they outlive any single service
 * instance. All coroutines run on the main dispatcher in a scope that onDestroy cancels.
 */
package velrato.android.virtuagym.presentation.screen.ant.model

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import velrato.android.features.devices.domain.ant.session.AntSessionFitzoneInteractor
import velrato.android.features.devices.domain.ant.session.AntSessionNotificationManager
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject

/**
 * Keeps the coach's ANT session running while the screen is away: it takes the commands of the
 * session screen and the heart rates of the ANT hub (one intent per reading), and shows the
 * ongoing notification.
 */
class AntSessionService : Service() {

    @Inject
    lateinit var antSessionFitzoneInteractor: AntSessionFitzoneInteractor

    @Inject
    lateinit var antSessionNotificationManager: AntSessionNotificationManager

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * SupervisorJob keeps one failing heart-rate or finish coroutine from cancelling the ticker
     * and the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var tickerJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        Injector.applicationComponent().inject(this)
    }

    /**
     * Returning null means the service cannot be bound; it is only started with commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A missing activity definition extra arrives as 0.
            ACTION_START -> start(intent.getStringExtra(EXTRA_ZONE_ID) ?: "", intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_ID, 0L))
            ACTION_HEART_RATE -> {
                val deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
                val bpm = intent.getIntExtra(EXTRA_BPM, 0)
                // Readings without a device id are dropped, and a missing bpm extra arrives as 0;
                // each reading runs in its own coroutine.
                if (deviceId != null) scope.launch { onHeartRate(deviceId, bpm) }
            }
            ACTION_USB_REPLUGGED_IN -> Logger.log("ANT hub plugged in again")
            ACTION_STOP, ACTION_CANCEL -> scope.launch { finish(cancelled = intent.action == ACTION_CANCEL) }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new
        // commands arrive.
        return START_NOT_STICKY
    }

    private fun start(zoneId: String, activityDefinitionId: Long) {
        // A second start while a session is active is ignored, so a reopened screen cannot start a
        // duplicate session or ticker.
        if (antSessionFitzoneInteractor.isActive) return
        // Foreground starts before the session does, so the notification is shown from the first
        // moment.
        startForeground(AntSessionNotificationManager.NOTIFICATION_ID, antSessionNotificationManager.build())
        sessionState.value = Companion.SessionState.AWAITING_USERS_NO_USERS
        antSessionFitzoneInteractor.startSession(zoneId, activityDefinitionId, object : FitzoneSocketInteractor.Listener {
            override fun onConnected() = Logger.log("Fitzone connected")
            override fun onDisconnected() = Logger.log("Fitzone disconnected")
            override fun onFailed(throwable: Throwable) = Logger.logException(Exception(throwable))
        })
        // Each tick marks silent devices, then publishes the same duration text to the screen flow
        // and the notification, about once per second, until the job is cancelled in finish or
        // onDestroy.
        tickerJob = scope.launch {
            while (isActive) {
                antSessionFitzoneInteractor.markSilentDevices()
                val text = antSessionFitzoneInteractor.formattedDuration()
                sessionDuration.value = text
                antSessionNotificationManager.update(text)
                delay(1000L)
            }
        }
    }

    private suspend fun onHeartRate(deviceId: String, bpm: Int) {
        antSessionFitzoneInteractor.onHeartRate(deviceId, bpm)
        // The session only counts as ACTIVE once the coach started it; until then joining straps
        // move it from no users to some users.
        if (sessionState.value == Companion.SessionState.AWAITING_USERS_NO_USERS && antSessionFitzoneInteractor.activeParticipantCount() > 0) {
            sessionState.value = Companion.SessionState.AWAITING_USERS_SOME_USERS
        }
    }

    private suspend fun finish(cancelled: Boolean) {
        // The ticker stops first so it no longer updates the notification that is cancelled below.
        tickerJob?.cancel()
        val saved = antSessionFitzoneInteractor.finishSession(cancelled)
        // The participants' saved activities go up with the next dirty sync.
        if (saved.isNotEmpty()) syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        // FINISHED is published before the service stops, so collectors see the end of the
        // session.
        sessionState.value = Companion.SessionState.FINISHED
        antSessionNotificationManager.cancel()
        // STOP_FOREGROUND_REMOVE also removes the notification from the shade.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        // Cancels the ticker and any pending heart-rate or finish coroutine.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "action_command_start_session"
        const val ACTION_STOP = "action_command_stop_session"
        const val ACTION_CANCEL = "action_command_cancel_session"
        const val ACTION_HEART_RATE = "action_command_heart_rate"
        const val ACTION_USB_REPLUGGED_IN = "action_command_on_usb_replugged_in"
        const val EXTRA_ZONE_ID = "extra_zone_id"
        const val EXTRA_ACTIVITY_DEFINITION_ID = "extra_activity_definition_id"
        const val EXTRA_DEVICE_ID = "extra_device_id"
        const val EXTRA_BPM = "extra_bpm"

        /**
         * The order is the session's course: UNSTARTED, waiting with no users, waiting with some,
         * ACTIVE, FINISHED.
         */
        enum class SessionState { UNSTARTED, AWAITING_USERS_NO_USERS, AWAITING_USERS_SOME_USERS, ACTIVE, FINISHED }

        /**
         * Shared, process-wide state: the service sets the waiting states and FINISHED, while the
         * presenter sets ACTIVE.
         */
        val sessionState = MutableStateFlow(SessionState.UNSTARTED)

        /**
         * Empty until the first tick of a session.
         */
        val sessionDuration = MutableStateFlow("")

        /** The action the screen was opened with (the ANT hub being plugged in), or null. */
        var startAction: String? = null

        /**
         * Uses startService, so each command goes to onStartCommand, and the service is created
         * first if it is not running.
         */
        fun sendCommand(context: Context, command: String, extras: Intent.() -> Unit = {}) {
            context.startService(Intent(context, AntSessionService::class.java).setAction(command).apply(extras))
        }
    }
}
