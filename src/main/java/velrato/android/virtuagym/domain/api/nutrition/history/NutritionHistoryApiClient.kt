package velrato.android.virtuagym.domain.api.nutrition.history

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The user's nutrition history, v0 API: a day's share of each nutrition goal, for every day from
 * "from" (yyyy-MM-dd) up to today. FitnessApiClient creates it.
 */
interface NutritionHistoryApiClient {

    @GET("user/current/nutrition/history")
    suspend fun getNutritionHistory(@Query("from") from: String): Response<NutritionHistoryApiResponse>
}
