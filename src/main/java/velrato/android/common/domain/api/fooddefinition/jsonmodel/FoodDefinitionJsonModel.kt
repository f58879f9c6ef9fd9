/*
 * Carries one food definition from the v0 API; its property names equal the JSON keys, and flags
 * such as verified, deleted and allowed_to_add_or_edit arrive as Int.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A food definition as the v0 API sends it.
 */
class FoodDefinitionJsonModel : JsonModel {
    var id: String? = null
    var url_id: String? = null
    var name: String = ""
    var brand: String? = null
    var description: String? = null
    var search_field: String? = null
    var image: String? = null
    var kcal: Double = 0.0
    var user_id: Int = 0
    var club_id: Int = 0
    var type: Int = 0
    var group_code: Int? = null
    var db_id: Int? = null
    var verified: Int = 0
    var allowed_to_add_or_edit: Int = 0
    var deleted: Int = 0
    var timestamp_edit: Long = 0
    var barcodes: List<String>? = null
    var nutrition_values: NutrientValueJsonModel? = null
    /**
     * For a meal, each entry is one product with its url id, portion and amount.
     */
    var meal_products: Map<String, FoodMealJsonModel>? = null
}
