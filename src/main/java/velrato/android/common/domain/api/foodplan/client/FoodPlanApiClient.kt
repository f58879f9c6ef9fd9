/*
 * Retrofit interface for the current user's nutrition plans on a single path: GET reads them and
 * PUT stores one.
 */
package velrato.android.common.domain.api.foodplan.client

import velrato.android.common.domain.api.foodplan.response.FoodPlanGetResponse
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * The user's nutrition plans, v0 API.
 */
interface FoodPlanApiClient {

    @GET("user/current/foodplan")
    suspend fun get(): Response<FoodPlanGetResponse>

    /**
     * Takes a raw RequestBody, so the caller builds the JSON, as FoodPlanRequester.put does.
     */
    @PUT("user/current/foodplan")
    suspend fun put(@Body body: RequestBody): Response<FoodPlanPutResponse>
}
