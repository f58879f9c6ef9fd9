package velrato.android.libraries.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

/** Pairing chores on the phone's side: forgets the system bond of a device. */
@SuppressLint("MissingPermission")
class BluetoothDeviceInteractor(private val context: Context) {

    /** Told when a device connection has been closed. */
    interface DisconnectListener {
        fun onDisconnected()
    }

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
}
