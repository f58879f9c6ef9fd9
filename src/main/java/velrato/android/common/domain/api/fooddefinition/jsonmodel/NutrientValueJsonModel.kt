/*
 * Holds a food's nutrient values as mutable nullable Double fields with no logic of their own, and
 * FoodDefinitionJsonRequestBody carries one as nutritionValues. Each field starts null, so a
 * nutrient that is never set stays absent rather than becoming zero.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

/**
 * A food's nutrient values per 100 g (or per portion for meals), each absent when unknown.
 */
class NutrientValueJsonModel {
    var calories: Double? = null
    /**
     * This is kept beside calories with no conversion between them, so setting one leaves the
     * other unchanged.
     */
    var kilojoule: Double? = null
    var protein: Double? = null
    var fat: Double? = null
    var fattyAcidsSaturated: Double? = null
    /**
     * The fatty acid parts are not checked against fat.
     */
    var fattyAcidsUnsaturated: Double? = null
    var carbohydrate: Double? = null
    var sugars: Double? = null
    var fiber: Double? = null
    var alcohol: Double? = null
    var iron: Double? = null
    var calcium: Double? = null
    var magnesium: Double? = null
    var phosphorus: Double? = null
    var potassium: Double? = null
    var sodium: Double? = null
    var copper: Double? = null
    var zinc: Double? = null
    var vitaminA: Double? = null
    var vitaminB1: Double? = null
    var vitaminB2: Double? = null
    var vitaminB6: Double? = null
    var vitaminB12: Double? = null
    var vitaminC: Double? = null
    var vitaminD: Double? = null
    var vitaminE: Double? = null
    var selenium: Double? = null
    var cholesterol: Double? = null
    var folic: Double? = null
}
