/*
 * Enumerates micronutrients and related values, each giving the Nutrient interface a name
 * resource, a numeric nutrient code and a unit resource; there is no display order field, so
 * ordinal order is declaration order.
 */
package velrato.android.common.domain.model.nutrient

import androidx.annotation.StringRes
import velrato.android.common.R

enum class MicroNutrient(
    @StringRes override val nameResId: Int,
    override val nutrientNumber: Int,
    @StringRes override val unitResId: Int,
) : Nutrient {

    SUGARS(R.string.nutrient_sugars, 269, R.string.gram_unit),
    ALCOHOL(R.string.nutrient_alcohol, 221, R.string.gram_unit),
    /**
     * KILOJOULE uses its own kilojoules_unit, the only entry here without a gram, milligram or
     * international unit.
     */
    KILOJOULE(R.string.nutrient_kilojoule, 268, R.string.kilojoules_unit),
    FIBER(R.string.nutrient_fiber, 291, R.string.gram_unit),
    CALCIUM(R.string.nutrient_calcium, 301, R.string.milligram_unit),
    IRON(R.string.nutrient_iron, 303, R.string.milligram_unit),
    MAGNESIUM(R.string.nutrient_magnesium, 304, R.string.milligram_unit),
    PHOSPHORUS(R.string.nutrient_phosphorus, 305, R.string.milligram_unit),
    POTASSIUM(R.string.nutrient_potassium, 306, R.string.milligram_unit),
    SODIUM(R.string.nutrient_sodium, 307, R.string.milligram_unit),
    ZINC(R.string.nutrient_zinc, 309, R.string.milligram_unit),
    COPPER(R.string.nutrient_copper, 312, R.string.milligram_unit),
    SELENIUM(R.string.nutrient_selenium, 317, R.string.milligram_unit),
    /**
     * Vitamin A, vitamin D, vitamin B12 and folic use the international_unit resource rather than
     * a mass unit.
     */
    VITAMIN_A(R.string.nutrient_vitamin_a, 319, R.string.international_unit),
    VITAMIN_E(R.string.nutrient_vitamin_e, 323, R.string.milligram_unit),
    VITAMIN_D(R.string.nutrient_vitamin_d, 328, R.string.international_unit),
    VITAMIN_C(R.string.nutrient_vitamin_c, 401, R.string.milligram_unit),
    VITAMIN_B1(R.string.nutrient_vitamin_b1, 404, R.string.milligram_unit),
    VITAMIN_B2(R.string.nutrient_vitamin_b2, 405, R.string.milligram_unit),
    VITAMIN_B6(R.string.nutrient_vitamin_b6, 415, R.string.milligram_unit),
    VITAMIN_B12(R.string.nutrient_vitamin_b12, 418, R.string.international_unit),
    FOLIC(R.string.nutrient_folic, 431, R.string.international_unit),
    /**
     * Codes are not ascending here: 645 precedes 606 and 601, so sorting by ordinal differs from
     * sorting by nutrientNumber.
     */
    FAT_UNSATURATED(R.string.nutrient_unsaturated_fat, 645, R.string.gram_unit),
    FAT_SATURATED(R.string.nutrient_satured_fat, 606, R.string.gram_unit),
    CHOLESTEROL(R.string.nutrient_chlosterol, 601, R.string.milligram_unit);

    /**
     * Empty companion, giving a receiver for MicroNutrient.Companion extension functions.
     */
    companion object
}
