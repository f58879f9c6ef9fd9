/*
 * Works on bare Float values through one shared factor, or on Weight objects through Weight.to
 * with the target unit. toWeight copies a UserWeight's value and unit into a Weight without
 * converting.
 */
package velrato.android.common.domain.conversion

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight

/** Converts weights between kilograms and pounds. */
object WeightConverter {

    /**
     * kgToLbs multiplies by this factor and lbsToKg divides by it, so 10 kg gives about 22.05 lbs
     * and back again.
     */
    const val LBS_PER_KG = 2.20462262f

    @JvmStatic
    fun kgToLbs(kg: Float): Float = kg * LBS_PER_KG

    @JvmStatic
    fun lbsToKg(lbs: Float): Float = lbs / LBS_PER_KG

    @JvmStatic
    fun convertToKg(weight: Weight): Weight = weight.to(WeightUnit.KG)

    @JvmStatic
    fun convertToLbs(weight: Weight): Weight = weight.to(WeightUnit.LBS)

    @JvmStatic
    fun toWeight(userWeight: UserWeight): Weight = Weight(userWeight.value, userWeight.unit)
}
