package velrato.android.features.devices.domain.model.onyx

import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder
import velrato.android.libraries.bluetooth.BleDeviceScanCallback
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Talks to the Neo Health Onyx SE scale: finds the scales nearby by a Bluetooth scan, and weighs
 * over the Bluetooth link of BluetoothDeviceInteractor: it sends the user's profile and decodes the
 * measurement that the scale notifies, which goes to the measurement bus. The packets have the
 * layout of the app's own that the Onyx has (NeoHealthOnyxUserProfilePacketFactory,
 * NeoHealthOnyxMeasurementResponseDecoder); the vendor's SDK is not rebuilt.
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

    /** Stops looking for scales, and lets go of the scale that is being weighed on. */
    fun stopScanning() {
        scanCallback?.let { scanner.stopScanning(it) }
        scanCallback = null
        bluetoothInteractor.disconnect(object : BluetoothDeviceInteractor.DisconnectListener {
            override fun onDisconnected() = Unit
        })
    }

    private val bluetoothInteractor by lazy { BluetoothDeviceInteractor(context) }

    /**
     * Weighs the user on the paired scale with the given profile: the scale is connected and sent
     * the profile; its measurement, in the user's weight unit, goes to the measurement bus. A packet
     * that is no measurement is logged, and the weighing goes on.
     */
    fun measureWeight(userInfo: ScaleMeasurementUserInfo) {
        val decoder = NeoHealthOnyxMeasurementResponseDecoder().also {
            it.weightUnitSystem = CommonInjector.applicationComponent().weightUnitSystem
        }
        val profile = NeoHealthOnyxUserProfilePacketFactory.create(userInfo.gender, userInfo.age, userInfo.heightInCm,
            userInfo.activityLevelId, UserDetails.getWeightUnit())
        val address = neoHealthOnyxSe.getMacAddress()
        val link = object : BluetoothDeviceInteractor.LinkListener {
            override fun onConnected() {
                bluetoothInteractor.write(profile)
            }

            override fun onPacket(packet: Packet) {
                val measurement = try {
                    decoder.decode(packet.data)
                } catch (exception: IllegalArgumentException) {
                    Logger.log("Onyx SE packet not read: $packet")
                    return
                }
                NeoHealthOnyxMeasurementBus.seMeasurementChannel.trySend(measurement)
                stopScanning()
            }

            override fun onConnectionFailed() {
                Logger.log("Onyx SE link lost")
            }
        }
        if (!bluetoothInteractor.connect(address, NeoHealthOnyxController.SERVICE_UUID, link)) {
            Logger.log("Onyx SE at '$address' can't be reached")
        }
    }
}
