/*
 * Adds each scale address the controller reports to the scanner dialog's shared device list, then
 * rebuilds its adapter so the new entry appears.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController

internal class OnyxSeDeviceFoundListener(private val dialog: OnyxSeDeviceScannerDialog) : NeoHealthOnyxSeController.Listener {

    override fun onDeviceFound(address: String) {
        val deviceName = dialog.context.resources.getString(R.string.device_name_scale)
        val newDevice = DeviceItem(deviceName, address, null)

        val deviceList = dialog.devices
        // An item equal to one already in the list is skipped, so repeated reports neither
        // duplicate it nor rebuild the adapter.
        if (deviceList.contains(newDevice).not()) {
            deviceList.add(newDevice)
            dialog.setupAdapter()
        }
    }
}
