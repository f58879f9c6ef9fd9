package velrato.android.features.heartrate.domain.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * Where a heart-rate session stands: the Bluetooth connection to the sensor, the websocket that
 * shares it with the club (Fitzone), the latest reading and the readings recorded so far.
 */
data class HeartRateSessionState(
    val bluetoothSessionState: BluetoothSessionState = BluetoothSessionState.INITIAL,
    val websocketConnectionState: WebsocketConnectionState = WebsocketConnectionState.INITIAL,
    /** The latest reading in bpm; 0 before the first one. */
    val heartRate: Int = 0,
    /** The readings recorded since recording started. */
    val heartRates: List<HeartRate> = emptyList(),
    /** The number of the zone of the latest reading (1 to 5); 0 while no zone is known. */
    val currentZone: Int = 0,
    /** The sensor in use (a BluetoothDevice), null before one is connected. */
    val device: Any? = null,
    /** What the session is recorded for. */
    val content: Content? = null,
    /** The club's Fitzone the readings are shared with. */
    val zoneId: String? = null,
) {
    val bluetoothState: BluetoothSessionState get() = bluetoothSessionState

    val websocketState: WebsocketConnectionState get() = websocketConnectionState

    val zone: Int get() = currentZone

    /** The session started with its first recorded reading; null before one. */
    val timestampStarted: Timestamp? get() = heartRates.firstOrNull()?.timestamp

    fun getCurrentHeartRate(): Int = heartRate

    /** A session runs from the moment a sensor is being connected until it is stopped. */
    fun isSessionActive(): Boolean = bluetoothSessionState != BluetoothSessionState.INITIAL

    /** Heart rates are being recorded for the session. */
    val isRecordingInProgress: Boolean get() = bluetoothSessionState == BluetoothSessionState.ACTIVE_RECORDING

    enum class BluetoothSessionState {
        INITIAL,
        NO_BLUETOOTH_PERMISSION,
        ENABLING_BLUETOOTH_FAILED,
        DEVICE_NOT_FOUND,
        CONNECTING,
        ACTIVATING,
        ACTIVE_PENDING_RECORD,
        ACTIVE_RECORDING,
        RECONNECTING,
    }

    enum class WebsocketConnectionState {
        INITIAL,
        CONNECTING,
        ACTIVE,
        DISCONNECTED,
        FAILED,
    }

    /** The workout, class or session that the readings belong to, with its id where it has one. */
    data class Content(val type: Type, val id: String?) : Serializable {

        enum class Type(val key: String) {
            CLASS("class"),
            TRAINING_SESSION("training_session"),
            VIDEO_WORKOUT("video_workout"),
            OPEN_WORKOUT_GPS("open_workout_gps"),
            ANT_SESSION("ant_session"),
        }
    }
}
