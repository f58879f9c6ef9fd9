/*
 * Enumerates the four macronutrients for the Nutrient interface, each with a name resource,
 * numeric code, unit resource and display position.
 */
package velrato.android.common.domain.model.nutrient

import androidx.annotation.StringRes
import velrato.android.common.R

enum class MacroNutrient(
    @StringRes override val nameResId: Int,
    override val nutrientNumber: Int,
    @StringRes override val unitResId: Int,
    val displayOrder: Int,
) : Nutrient {
    KCAL(R.string.nutrition_calories, 208, R.string.kilocalories_unit, 0),
    CARBS(R.string.nutrient_carbs, 205, R.string.gram_unit, 1),
    PROTEIN(R.string.nutrition_protein, 203, R.string.gram_unit, 2),
    FATS(R.string.nutrient_total_fat, 204, R.string.gram_unit, 3);

    companion object
}
