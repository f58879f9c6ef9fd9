package velrato.android.libraries.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothManager
import android.content.Context
import velrato.android.libraries.bluetooth.model.Packet
import java.util.UUID

/**
 * The phone's side of a device link: a GATT connection to one device's service, over which packets
 * are written and notified, and the pairing chore of forgetting a system bond.
 */
@SuppressLint("MissingPermission")
class BluetoothDeviceInteractor(private val context: Context) {

    /** Told when a device connection has been closed. */
    interface DisconnectListener {
        fun onDisconnected()
    }

    /** Told how the link to the device goes. */
    interface LinkListener {
        /** The service was found and its notifications are on: packets may be written. */
        fun onConnected()
        fun onPacket(packet: Packet)
        /** The device could not be reached, or the link dropped without a disconnect being asked. */
        fun onConnectionFailed()
    }

    private var gatt: BluetoothGatt? = null
    private var serviceUuid: UUID? = null
    private var disconnectListener: DisconnectListener? = null

    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * Removes the system bond with the device at the address, if there is one, so that a new
     * pairing starts clean. Android offers no public call for this; the hidden removeBond is used.
     */
    fun removeBond(address: String): Boolean {
        val adapter = adapter ?: return false
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return false
        val device = try {
            adapter.bondedDevices?.firstOrNull { it.address == address }
        } catch (exception: SecurityException) {
            null
        } ?: return false
        return try {
            BluetoothDevice::class.java.getMethod("removeBond").invoke(device) as? Boolean ?: false
        } catch (exception: ReflectiveOperationException) {
            false
        }
    }

    /** Opens a link to the device's service at the address; false when there is no adapter or the address is wrong. */
    fun connect(address: String, serviceUuid: UUID, listener: LinkListener): Boolean {
        val adapter = adapter ?: return false
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return false
        this.serviceUuid = serviceUuid
        val callback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close()
                    this@BluetoothDeviceInteractor.gatt = null
                    val asked = disconnectListener
                    disconnectListener = null
                    if (asked != null) asked.onDisconnected() else listener.onConnectionFailed()
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val notifying = gatt.getService(serviceUuid)?.characteristics
                    ?.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 }
                if (status != BluetoothGatt.GATT_SUCCESS || notifying == null) {
                    gatt.disconnect()
                    return
                }
                gatt.setCharacteristicNotification(notifying, true)
                val config = notifying.getDescriptor(CLIENT_CONFIG_UUID)
                if (config == null) {
                    listener.onConnected()
                    return
                }
                @Suppress("DEPRECATION")
                config.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                val written = gatt.writeDescriptor(config)
                if (!written) gatt.disconnect()
            }

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                if (status == BluetoothGatt.GATT_SUCCESS) listener.onConnected() else gatt.disconnect()
            }

            @Deprecated("Kept for the devices below Android 13")
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                characteristic.value?.let { listener.onPacket(Packet(it)) }
            }
        }
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback)
        return gatt != null
    }

    /** Writes the packet to the service's writable characteristic; false when there is no link. */
    fun write(packet: Packet): Boolean {
        val gatt = gatt ?: return false
        val writable = gatt.getService(serviceUuid)?.characteristics?.firstOrNull {
            it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
        } ?: return false
        @Suppress("DEPRECATION")
        writable.value = packet.data
        @Suppress("DEPRECATION")
        return gatt.writeCharacteristic(writable)
    }

    /** Closes the link and tells the listener once it is closed; at once when there is none. */
    fun disconnect(listener: DisconnectListener) {
        val gatt = gatt
        if (gatt == null) {
            listener.onDisconnected()
            return
        }
        disconnectListener = listener
        gatt.disconnect()
    }

    private companion object {
        /** The standard client characteristic configuration descriptor. */
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
