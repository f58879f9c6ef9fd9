package velrato.android.features.devices.domain.model

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.util.UUID
import javax.inject.Inject

/**
 * Reads a heart-rate sensor that speaks the standard Bluetooth heart rate profile: it connects to
 * the paired address, turns on notifications of the Heart Rate Measurement characteristic and
 * hands on every reading.
 */
@SuppressLint("MissingPermission")
open class OpenBluetoothHeartRateController @Inject constructor() {

    @Inject
    lateinit var context: Context

    interface Listener {
        fun onConnected()
        fun onHeartRate(bpm: Int)
        fun onDisconnected()
    }

    private var gatt: BluetoothGatt? = null
    private var listener: Listener? = null

    val isConnected: Boolean get() = gatt != null

    /** The service whose measurement characteristic is read. */
    protected open val serviceUuid: UUID = HEART_RATE_SERVICE_UUID

    /** Connects to the sensor with the given address; false when Bluetooth or the address is unusable. */
    open fun connect(address: String, listener: Listener): Boolean {
        val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
            ?: return false
        if (!adapter.isEnabled || !BluetoothAdapter.checkBluetoothAddress(address)) return false
        disconnect()
        this.listener = listener
        gatt = adapter.getRemoteDevice(address).connectGatt(context, true, callback)
        return gatt != null
    }

    open fun disconnect() {
        gatt?.disconnect()
        gatt?.close()
        gatt = null
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                BluetoothProfile.STATE_DISCONNECTED -> listener?.onDisconnected()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val characteristic = gatt.getService(serviceUuid)?.getCharacteristic(HEART_RATE_MEASUREMENT_UUID)
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                listener?.onDisconnected()
                return
            }
            gatt.setCharacteristicNotification(characteristic, true)
            characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID)?.let { descriptor ->
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                gatt.writeDescriptor(descriptor)
            }
            listener?.onConnected()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            val value = characteristic.value ?: return
            parseHeartRate(value)?.let { listener?.onHeartRate(it) }
        }
    }

    companion object {
        val HEART_RATE_SERVICE_UUID: UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val HEART_RATE_MEASUREMENT_UUID: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        val CLIENT_CHARACTERISTIC_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * The bpm of a Heart Rate Measurement value: bit 0 of the flags tells whether it is one
         * byte or two (little endian). Null for a value too short to hold it.
         */
        fun parseHeartRate(value: ByteArray): Int? {
            if (value.size < 2) return null
            val sixteenBit = value[0].toInt() and 0x01 != 0
            return if (sixteenBit) {
                if (value.size < 3) null else (value[1].toInt() and 0xFF) or ((value[2].toInt() and 0xFF) shl 8)
            } else {
                value[1].toInt() and 0xFF
            }
        }
    }
}
