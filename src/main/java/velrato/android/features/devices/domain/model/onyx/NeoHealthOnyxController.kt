package velrato.android.features.devices.domain.model.onyx

import android.content.Context
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.data.unit.WeightUnit
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import java.util.UUID
import javax.inject.Inject

/**
 * Talks to the paired Neo Health Onyx scale over the Bluetooth link of BluetoothDeviceInteractor:
 * it sends the user profile and hands each packet the scale notifies to the measurement bus, where
 * the measure screen decodes it. The packets have a layout of the app's own (see
 * NeoHealthOnyxUserProfilePacketFactory and NeoHealthOnyxMeasurementResponseDecoder); the vendor's
 * protocol is not rebuilt.
 */
class NeoHealthOnyxController @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userProfilePacketFactory: NeoHealthOnyxUserProfilePacketFactory

    @Inject
    lateinit var measurementBus: NeoHealthOnyxMeasurementBus

    private val bluetoothInteractor by lazy { BluetoothDeviceInteractor(context) }

    /**
     * Starts a body scan for a user of the given gender and age, with masses in weightUnit: a link
     * that is still open is let go first, then the paired scale is connected and sent the profile.
     */
    fun measure(gender: Gender, age: Int, weightUnit: WeightUnit) {
        val profile = userProfilePacketFactory.create(gender, age, weightUnit)
        val address = neoHealthOnyx.getMacAddress()
        bluetoothInteractor.disconnect(object : BluetoothDeviceInteractor.DisconnectListener {
            override fun onDisconnected() {
                if (!bluetoothInteractor.connect(address, SERVICE_UUID, link(profile))) {
                    Logger.log("Onyx at '$address' can't be reached")
                }
            }
        })
    }

    private fun link(profile: Packet) = object : BluetoothDeviceInteractor.LinkListener {
        override fun onConnected() {
            bluetoothInteractor.write(profile)
        }

        /** Every packet goes to the screen; after the measurement the scale is done and let go. */
        override fun onPacket(packet: Packet) {
            NeoHealthOnyxMeasurementBus.measurementChannel.trySend(NeoHealthOnyxNewMeasurement(packet.data))
            if (NeoHealthOnyxMeasurementResponseDecoder.isMeasurement(packet.data)) {
                bluetoothInteractor.disconnect(object : BluetoothDeviceInteractor.DisconnectListener {
                    override fun onDisconnected() = Unit
                })
            }
        }

        override fun onConnectionFailed() {
            Logger.log("Onyx link lost")
        }
    }

    companion object {
        /** The service that the Onyx scales offer: a notifying (measurements) and a writable (profile) characteristic. */
        val SERVICE_UUID: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    }
}
