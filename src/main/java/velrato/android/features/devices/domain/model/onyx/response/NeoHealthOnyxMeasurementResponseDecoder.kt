package velrato.android.features.devices.domain.model.onyx.response

import velrato.android.common.domain.unitsystem.WeightUnitSystem
import javax.inject.Inject

/**
 * Turns a measurement packet of the Onyx scale into a body scan, with masses in weightUnitSystem.
 * The packet layout is the scale vendor's protocol, which this build lacks: a stand-in that
 * rejects every packet, as the measure screen does with a packet it cannot read (it logs it and
 * goes on waiting).
 */
class NeoHealthOnyxMeasurementResponseDecoder @Inject constructor() {

    @Inject
    lateinit var weightUnitSystem: WeightUnitSystem

    fun decode(packet: ByteArray): NeoHealthOnyxMeasurement =
        throw IllegalArgumentException("Onyx packet of ${packet.size} bytes: the scale protocol is not in this build")
}
