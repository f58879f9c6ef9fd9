package velrato.android.features.devices.domain.heartrate

import android.content.Context
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.libraries.bluetooth.BluetoothEnabler
import javax.inject.Inject

/**
 * Knows the heart-rate devices, which of them is paired, and connects to it: the Go band through
 * its own controller, every other sensor through the open heart rate profile.
 */
class BluetoothDeviceHeartRateInteractor @Inject constructor() {

    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthPulse: NeoHealthPulse
    @Inject lateinit var neoHealthBeat: NeoHealthBeat
    @Inject lateinit var polarDevice: PolarDevice
    @Inject lateinit var garminDevice: GarminDevice
    @Inject lateinit var myzoneDevice: MyzoneDevice
    @Inject lateinit var otherOpenBluetoothDevice: OtherOpenBluetoothDevice
    @Inject lateinit var openBluetoothHeartRateController: OpenBluetoothHeartRateController
    @Inject lateinit var neoHealthGoHeartRateController: NeoHealthGoHeartRateController
    @Inject lateinit var context: Context

    val bluetoothEnabler = lazy { BluetoothEnabler(context) }

    /** The devices that can measure heart rate, in the order a paired one is picked. */
    fun getDevices(): List<BluetoothDevice> =
        listOf(neoHealthGo, neoHealthBeat, neoHealthPulse, polarDevice, garminDevice, myzoneDevice, otherOpenBluetoothDevice)

    /** The paired heart-rate device that may be used, if any. */
    fun getPairedDevice(): BluetoothDevice? =
        getDevices().firstOrNull { it.isPaired() && it.isHeartRateCapable() && it.isEnabled() }

    fun hasHeartRateDevice(): Boolean = getPairedDevice() != null

    fun isConnected(): Boolean = hasHeartRateDevice()

    fun isDeviceConnected(): Boolean = hasHeartRateDevice()

    fun isBluetoothDeviceConnected(): Boolean = hasHeartRateDevice()

    /** Whether the user can use any heart-rate device here. */
    fun isEnabled(): Boolean = getDevices().any { it.isEnabled() && it.isSupported() }

    fun isBluetoothEnabled(): Boolean = bluetoothEnabler.value.isBluetoothEnabled()

    /** Connects to the paired device; false when none is paired or it can't be reached. */
    fun connect(listener: OpenBluetoothHeartRateController.Listener): Boolean {
        val device = getPairedDevice() ?: return false
        return if (device is NeoHealthGo) {
            neoHealthGoHeartRateController.connect(listener)
        } else {
            openBluetoothHeartRateController.connect(device.getMacAddress(), listener)
        }
    }

    fun disconnect() {
        openBluetoothHeartRateController.disconnect()
        neoHealthGoHeartRateController.disconnect()
    }
}
