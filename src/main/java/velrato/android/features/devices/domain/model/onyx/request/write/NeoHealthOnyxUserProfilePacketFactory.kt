package velrato.android.features.devices.domain.model.onyx.request.write

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.libraries.bluetooth.model.Packet
import javax.inject.Inject

/**
 * Makes the user profile packet that the Onyx scales compute a body scan from: the user's gender,
 * age and height, the paired scale's activity level and the unit to weigh in.
 *
 * STAND-IN for the scale's protocol: the vendor's layout is not known here, so the packet has a plain
 * layout of this file's own, 6 bytes: [USER_PROFILE], the gender (its ordinal: 0 male, 1 female),
 * the age in years, the height in cm, the activity level id and the unit (0 kg, 1 lbs).
 */
class NeoHealthOnyxUserProfilePacketFactory @Inject constructor() {

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userDetails: UserDetails

    /** The profile for the Onyx: the height is the user's (a default where none is set), the level the scale's. */
    fun create(gender: Gender, age: Int, weightUnit: WeightUnit): Packet {
        val height = if (userDetails.hasHeight()) userDetails.getHeightInCm() else userDetails.getDefaultHeight().toFloat()
        return create(gender, age, height, neoHealthOnyx.getActivityLevel()!!.id, weightUnit)
    }

    companion object {
        const val USER_PROFILE: Byte = 0x10

        fun create(gender: Gender, age: Int, heightInCm: Float, activityLevelId: Int, weightUnit: WeightUnit): Packet =
            Packet(byteArrayOf(USER_PROFILE, gender.ordinal.toByte(), age.toByte(), Math.round(heightInCm).toByte(),
                activityLevelId.toByte(), weightUnit.ordinal.toByte()))
    }
}
