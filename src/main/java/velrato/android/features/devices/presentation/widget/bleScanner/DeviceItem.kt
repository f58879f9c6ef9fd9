/*
 * One scan result, shown by name and returned on click; its address identifies duplicates.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import android.bluetooth.BluetoothDevice

data class DeviceItem(
    val name: String,
    val address: String,
    val device: BluetoothDevice?
)
