package velrato.android.libraries.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid

/**
 * One device seen by a Bluetooth LE scan: the device, the first manufacturer id it advertises
 * (null when none) and the service UUIDs it advertises (null when none).
 */
fun interface BleDeviceScanCallback {
    fun onDeviceFound(device: BluetoothDevice, manufacturerId: Int?, serviceUuids: List<ParcelUuid>?)
}
