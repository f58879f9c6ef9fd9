/*
 * Watches BLE scan results for a device whose name equals the fixed name and, for each matching
 * result, posts a runnable built from the dialog and device on the dialog's handler after 500 ms.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import velrato.android.logging.Logger
import runnable.ClubFinderPostedRunnable

class OtaLeScanCallback(val dialog: OtaDialog) : BluetoothAdapter.LeScanCallback{
    override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
        if ("DFUJ1638" == device.name) {
            Logger.log("device found in scan, now starting", "DfuBaseService")
            dialog.handler.postDelayed(ClubFinderPostedRunnable(19, dialog, device), 500)
        }
    }
}
