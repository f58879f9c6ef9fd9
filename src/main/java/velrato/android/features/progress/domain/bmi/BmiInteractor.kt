/*
 * Computes BMI by converting height to metres and weight to kilograms, then dividing weight by
 * height squared, and places the result in a weight category.
 */
package velrato.android.features.progress.domain.bmi

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import javax.inject.Inject

/** Works out the body mass index (kg / m²) and its WHO weight class. */
class BmiInteractor @Inject constructor() {

    enum class Category { UNDERWEIGHT, NORMAL, OVERWEIGHT, OBESE }

    class BmiInfo(val bmi: Float, val category: Category)

    /** Null for a height of zero or less. */
    fun getBmiInfo(height: Height, weight: Weight): BmiInfo? {
        /**
         * Example: 180 cm gives 1.8 m. With 81 kg this gives 81 / 3.24 = 25.0, which is OVERWEIGHT
         * because 25 is not below 25.
         */
        val meters = HeightUnit.CM.convert(height.value.toDouble(), height.unit) / 100.0
        if (meters <= 0.0) return null
        val kilograms = WeightUnit.KG.convert(weight.value.toDouble(), weight.unit)
        val bmi = (kilograms / (meters * meters)).toFloat()
        return BmiInfo(bmi, categoryOf(bmi))
    }

    fun categoryOf(bmi: Float): Category = when {
        // Each bound is exclusive on its upper side, so 18.5 itself counts as NORMAL.
        bmi < 18.5f -> Category.UNDERWEIGHT
        bmi < 25f -> Category.NORMAL
        bmi < 30f -> Category.OVERWEIGHT
        else -> Category.OBESE
    }
}
