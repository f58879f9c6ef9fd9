/*
 * Handles GATT events for an Inbody measurement by logging connection changes and stopping early
 * when service discovery fails.
 */
package velrato.android.features.devices.domain.model.inbody

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import velrato.android.logging.Logger

class InbodyControllerStartMeasurementCallback : BluetoothGattCallback() {
    /**
     * Only connected and disconnected states are logged; intermediate states such as connecting
     * fall to else and return without action.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Logger.log("Connected to GATT server.", null)
                val result = InbodyController.DEFAULT_RESULT
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Logger.log("Disconnected from GATT server.", null)
            }
            else -> return
        }
    }

    /**
     * Any status other than GATT_SUCCESS is logged and ends handling.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.log("onServicesDiscovered status: failed", null)
            return
        }
        val result = InbodyController.DEFAULT_RESULT
    }

    /**
     * The platform deprecates this two-argument overload; a newer one receives the value bytes
     * directly instead of reading characteristic.value.
     */
    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        val data = characteristic.value!!
    }
}
