package velrato.android.features.devices.presentation.heartratebox

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton.ClubSharingButtonState
import javax.inject.Inject

/**
 * Shows the heart-rate session of BluetoothDeviceHeartRateSessionService on a screen's heart-rate
 * box and club sharing button. One helper per screen: the Dagger code hands it the screen's
 * activity, whose lifecycle scope runs the observations started without a scope.
 */
class HeartRateSessionStateHelper @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    /** The observation of the Bluetooth session that drives the heart-rate box. */
    var job: Job? = null

    /** The observation started from a screen's content (on resume); the screen cancels it on pause. */
    var connectionJob: Job? = null

    /** The observation of the club (websocket) sharing that drives the sharing button. */
    var clubSharingJob: Job? = null

    private val activityScope: CoroutineScope
        get() = (activity as LifecycleOwner).lifecycleScope

    fun bind(view: View, scope: CoroutineScope) = observeSessionState(view, scope)

    fun restoreState(view: View, scope: CoroutineScope) = observeSessionState(view, scope)

    fun observeSessionState(view: View, scope: CoroutineScope) {
        job?.cancel()
        job = scope.launch {
            BluetoothDeviceHeartRateSessionService.sessionState.collect { show(view, it, null) }
        }
    }

    fun restoreClubSharingState(view: View, scope: CoroutineScope) {
        clubSharingJob?.cancel()
        clubSharingJob = scope.launch {
            BluetoothDeviceHeartRateSessionService.sessionState
                .map { clubSharingState(it.websocketConnectionState) }
                .distinctUntilChanged()
                .collect { view.setClubSharingState(it) }
        }
    }

    /** Follows the session for the screen's content, from a screen that holds no scope of its own. */
    fun startDeviceConnection(view: View, content: HeartRateSessionState.Content?) {
        connectionJob?.cancel()
        connectionJob = activityScope.launch {
            BluetoothDeviceHeartRateSessionService.sessionState.collect { show(view, it, content) }
        }
    }

    fun attach(view: View, content: HeartRateSessionState.Content?) = startDeviceConnection(view, content)

    /** Follows the club sharing of the screen's content; a session shared for other content shows as not shared. */
    fun startHeartRateContainer(view: View, content: HeartRateSessionState.Content?) {
        clubSharingJob?.cancel()
        clubSharingJob = activityScope.launch {
            BluetoothDeviceHeartRateSessionService.sessionState
                .map {
                    if (it.content == null || it.content == content) {
                        clubSharingState(it.websocketConnectionState)
                    } else {
                        ClubSharingButtonState.DISCONNECTED
                    }
                }
                .distinctUntilChanged()
                .collect { view.setClubSharingState(it) }
        }
    }

    fun startTracking(view: View, content: HeartRateSessionState.Content?) {
        startDeviceConnection(view, content)
        startHeartRateContainer(view, content)
    }

    /**
     * A session recorded for other content than the screen's leaves the screen's box in its initial
     * state; a null content accepts any session.
     */
    fun show(view: View, state: HeartRateSessionState, content: HeartRateSessionState.Content?) {
        if (content != null && state.content != null && state.content != content) {
            view.showHeartRateBoxInitialState()
            return
        }
        when (state.bluetoothSessionState) {
            BluetoothSessionState.INITIAL,
            BluetoothSessionState.ENABLING_BLUETOOTH_FAILED,
            BluetoothSessionState.DEVICE_NOT_FOUND -> view.showHeartRateBoxInitialState()
            BluetoothSessionState.NO_BLUETOOTH_PERMISSION -> {
                view.showHeartRateBoxInitialState()
                view.askForBluetoothPermissions()
            }
            BluetoothSessionState.CONNECTING,
            BluetoothSessionState.ACTIVATING,
            BluetoothSessionState.RECONNECTING -> view.showHeartRateBox()
            BluetoothSessionState.ACTIVE_PENDING_RECORD -> {
                view.showHeartRateBox()
                view.showHeartRateBoxConnectedState(state.heartRate)
                // GPS is recorded along with the session only where location may be read.
                view.askForLocationPermissions()
            }
            BluetoothSessionState.ACTIVE_RECORDING -> {
                view.showHeartRateBox()
                view.showHeartRateBoxRecordingState(state.heartRate)
            }
        }
    }

    private fun clubSharingState(state: WebsocketConnectionState): ClubSharingButtonState =
        when (state) {
            WebsocketConnectionState.ACTIVE -> ClubSharingButtonState.CONNECTED
            WebsocketConnectionState.CONNECTING -> ClubSharingButtonState.LOADING
            WebsocketConnectionState.INITIAL,
            WebsocketConnectionState.DISCONNECTED,
            WebsocketConnectionState.FAILED -> ClubSharingButtonState.DISCONNECTED
        }

    interface View {
        fun askForBluetoothPermissions()

        fun askForLocationPermissions()

        fun showHeartRateBox()

        fun hideHeartRateBox()

        fun showHeartRateBoxInitialState()

        fun showHeartRateBoxConnectedState(bpm: Int)

        fun showHeartRateBoxRecordingState(bpm: Int)

        fun setClubSharingState(state: ClubSharingButtonState)
    }
}
