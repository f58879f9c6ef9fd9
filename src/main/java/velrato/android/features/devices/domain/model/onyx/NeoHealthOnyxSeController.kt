package velrato.android.features.devices.domain.model.onyx

import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.libraries.bluetooth.BleDeviceScanCallback
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Talks to the Neo Health Onyx SE scale through the scale vendor's SDK (part 13), which finds the
 * scales nearby and weighs. This holds what the app hands it: the context, the paired scale and
 * the user whose profile the scale needs.
 */
class NeoHealthOnyxSeController @Inject constructor() {

    @Inject
    lateinit var neoHealthOnyxMeasurementBus: NeoHealthOnyxMeasurementBus

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    @Inject
    lateinit var userDetails: UserDetails

    /** Told of each scale found nearby, by its address. */
    interface Listener {
        fun onDeviceFound(address: String)
    }

    private val scanner by lazy { BluetoothDeviceScanner(context) }

    private var scanCallback: BleDeviceScanCallback? = null

    /** Scans for nearby scales; each device seen is reported by its address until stopScanning. */
    fun findDevices(listener: Listener) {
        stopScanning()
        val callback = BleDeviceScanCallback { device, _, _ -> listener.onDeviceFound(device.address) }
        scanCallback = callback
        scanner.startScanning(callback)
    }

    fun stopScanning() {
        scanCallback?.let { scanner.stopScanning(it) }
        scanCallback = null
    }

    /**
     * Weighs the user on the paired scale with the given profile. Weighing goes through the scale
     * vendor's SDK, which this build lacks: a stand-in that only records the request, so no
     * measurement reaches the measurement bus.
     */
    fun measureWeight(userInfo: ScaleMeasurementUserInfo) {
        Logger.log("Onyx SE weighing requested for ${neoHealthOnyxSe.getMacAddress()} (age ${userInfo.age}): the scale SDK is not in this build")
    }
}
