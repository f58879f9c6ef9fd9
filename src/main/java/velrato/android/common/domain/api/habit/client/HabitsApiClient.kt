/*
 * Retrofit interface for a user's habits on the microservices backend, all under
 * accounts/{account_id}/users/{user_id}/habits: POST creates a habit, PUT by guid updates one, and
 * GET pages through them. The user id is a Long here, and each call returns the raw Response for
 * the caller to check.
 */
package velrato.android.common.domain.api.habit.client

import velrato.android.common.domain.api.habit.requestbody.HabitPostRequestBody
import velrato.android.common.domain.api.habit.requestbody.HabitPutRequestBody
import velrato.android.common.domain.api.habit.response.HabitPostResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.features.habits.domain.api.HabitsPageJsonModel

/**
 * Habits on the microservices backend.
 */
interface HabitsApiClient {

    /**
     * The new habit's guid comes back in HabitPostResponse.data, and putHabitAsync later takes it
     * as guid.
     */
    @POST("accounts/{account_id}/users/{user_id}/habits")
    suspend fun postHabitAsync(
        @Body body: HabitPostRequestBody,
        @Path("user_id") userId: Long,
        @Path("account_id") accountId: Int
    ): Response<HabitPostResponse>

    /**
     * The answer body is left unparsed.
     */
    @PUT("accounts/{account_id}/users/{user_id}/habits/{guid}")
    suspend fun putHabitAsync(
        @Body body: HabitPutRequestBody,
        @Path("user_id") userId: Long,
        @Path("account_id") accountId: Int,
        @Path("guid") guid: String
    ): Response<ResponseBody>

    /**
     * timestampStart is sent as given, while page and per_page pick the slice returned in
     * HabitsPageJsonModel.
     */
    @GET("accounts/{account_id}/users/{user_id}/habits")
    suspend fun getHabitsAsync(
        @Path("user_id") userId: Long,
        @Path("account_id") accountId: Int,
        @Query("timestamp_start") timestampStart: Long,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Response<HabitsPageJsonModel>
}
