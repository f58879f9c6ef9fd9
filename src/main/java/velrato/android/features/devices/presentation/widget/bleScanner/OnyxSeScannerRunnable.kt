/*
 * Delayed task posted by OnyxSeDeviceScannerDialog: mode 0 restores the Bluetooth state after
 * dismissal, and any other mode ends the timed scan and hides the progress bar.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import velrato.android.common.extensions.hide

internal class OnyxSeScannerRunnable(
    private val dialog: OnyxSeDeviceScannerDialog,
    private val mode:Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                dialog.bluetoothEnabler.value.restoreBluetoothState()
            }
            else -> {
                dialog.isScanning = false
                dialog.neoHealthOnyxSeController.stopScanning()
                dialog.binding.progress.hide()
            }
        }
    }
}
