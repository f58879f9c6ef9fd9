/*
 * Delayed task for a BLEDeviceScannerDialog: mode 0 stops the scan and hides the progress bar, and
 * any other mode restores the saved Bluetooth state.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import velrato.android.common.extensions.hide

class BleScannerRunnable(
    private val dialog: BLEDeviceScannerDialog,
    private val mode:Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                dialog.stopScanning()
                dialog.binding.progress.hide()
            }
            else -> {
                dialog.bluetoothEnabler.restoreBluetoothState()
            }
        }

    }
}
