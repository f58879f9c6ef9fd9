package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * One product of a meal: the food (by url id), the portion and how many of it.
 */
@JsonClass(generateAdapter = true)
data class FoodMealJsonModel(
    val url_id: String? = null,
    val portion_id: Long? = null,
    val amount: Double = 0.0,
)
