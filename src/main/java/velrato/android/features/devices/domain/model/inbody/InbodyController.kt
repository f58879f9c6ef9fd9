/*
 * Holds Inbody controller state: Bluetooth helpers built lazily from the injected Context, so they
 * are created only after injection, an initially empty device list, and shared UUIDs and a default
 * result value.
 */
package velrato.android.features.devices.domain.model.inbody

import android.annotation.SuppressLint
import android.content.Context
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import java.util.UUID
import javax.inject.Inject

@SuppressLint("MissingPermission")
class InbodyController @Inject constructor() : BaseInbodyController() {

    @Inject
    lateinit var context: Context

    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }
    private val bluetoothDeviceInteractor by lazy { BluetoothDeviceInteractor(context) }
    private val deviceList: ArrayList<Device> = arrayListOf()

    /**
     * Only HEART_RATE_SERVICE_UUID and DEFAULT_RESULT are static fields for Java callers; the
     * other UUIDs are read through Companion getters. CLIENT_CHARACTERISTIC_CONFIG is the standard
     * 0x2902 descriptor for enabling notifications.
     */
    companion object {
        @JvmField
        val HEART_RATE_SERVICE_UUID: UUID =
            UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val HEART_RATE_MEASUREMENT_CHAR_UUID: UUID =
            UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val BODY_SENSOR_LOCATION_CHAR_UUID: UUID =
            UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val CLIENT_CHARACTERISTIC_CONFIG: UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        @JvmField
        val DEFAULT_RESULT = 0
    }
}
