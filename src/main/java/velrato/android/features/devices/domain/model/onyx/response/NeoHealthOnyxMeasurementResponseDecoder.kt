package velrato.android.features.devices.domain.model.onyx.response

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import javax.inject.Inject

/**
 * Turns a measurement packet of the Onyx scale into a body scan, with masses in weightUnitSystem.
 *
 * STAND-IN for the scale's protocol: the vendor's packet layout is not known here, so the scale's
 * measurement is read in a plain layout of this file's own, big-endian, 15 bytes:
 * [MEASUREMENT], the weight in 10 g (2 bytes), then in tenths the fat share (2), the bone share (2),
 * the muscle share (2), the visceral fat level (2) and the body water share (2) in percent of the
 * weight, then the daily calorie advice in kcal (2). The fat, fat-free, bone and muscle masses are
 * the weight's shares. Any other packet is refused (IllegalArgumentException), as the measure screen
 * expects of a packet it cannot read (it logs it and goes on waiting).
 */
class NeoHealthOnyxMeasurementResponseDecoder @Inject constructor() {

    @Inject
    lateinit var weightUnitSystem: WeightUnitSystem

    fun decode(packet: ByteArray): NeoHealthOnyxMeasurement {
        require(isMeasurement(packet)) { "Not an Onyx measurement: ${packet.size} bytes" }
        val kilograms = uint16(packet, 1) / 100f
        val fat = uint16(packet, 3) / 10f
        val bone = uint16(packet, 5) / 10f
        val muscle = uint16(packet, 7) / 10f
        val unit = if (weightUnitSystem.isMetric) WeightUnit.KG else WeightUnit.LBS
        val mass = { share: Float -> Weight(kilograms * share / 100f).to(unit) }
        return NeoHealthOnyxMeasurement(
            weight = mass(100f),
            fat = fat,
            fatMass = mass(fat),
            fatFreeMass = mass(100f - fat),
            bonemassPercent = bone,
            bonemass = mass(bone),
            musclePerc = muscle,
            musclemass = mass(muscle),
            visceral = uint16(packet, 9) / 10f,
            bodyWater = uint16(packet, 11) / 10f,
            dailyCalorieAdvice = uint16(packet, 13).toFloat(),
        )
    }

    private fun uint16(packet: ByteArray, offset: Int): Int =
        ((packet[offset].toInt() and 0xFF) shl 8) or (packet[offset + 1].toInt() and 0xFF)

    companion object {
        const val MEASUREMENT: Byte = 0x20
        const val LENGTH = 15

        /** Whether the packet is the scale's measurement (see the layout above). */
        fun isMeasurement(packet: ByteArray): Boolean = packet.size >= LENGTH && packet[0] == MEASUREMENT
    }
}
