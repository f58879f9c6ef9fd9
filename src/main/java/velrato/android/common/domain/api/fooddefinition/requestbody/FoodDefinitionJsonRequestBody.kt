package velrato.android.common.domain.api.fooddefinition.requestbody

import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodMealJsonModel
import velrato.android.common.domain.api.fooddefinition.jsonmodel.NutrientValueJsonModel

/**
 * A food definition to store; mealProducts holds the products of a meal by their key.
 */
data class FoodDefinitionJsonRequestBody(
    val name: String,
    val brand: String?,
    val description: String?,
    val searchField: String?,
    val image: String?,
    val type: Int,
    val userId: Int,
    val groupCode: Int?,
    val nutritionValues: NutrientValueJsonModel,
    val mealProducts: Map<String, FoodMealJsonModel>?,
)
