/*
 * Holds one day of nutrition history as four percentages and a date string, mapped from JSON by
 * Moshi. Keys that are missing keep the defaults of 0 and "".
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class NutritionHistoryItemJsonModel : JsonModel {

    @Json(name = "calories_perc") var caloriesPerc = 0
    @Json(name = "carbs_perc") var carbsPerc = 0
    @Json(name = "fats_perc") var fatsPerc = 0
    @Json(name = "proteins_perc") var proteinsPerc = 0
    @Json(name = "date") var date = ""

    /**
     * This is false only when all four percentages are 0, whatever the date holds.
     */
    fun hasData(): Boolean {
        return caloriesPerc != 0 || carbsPerc != 0 || fatsPerc != 0 || proteinsPerc != 0
    }
}
