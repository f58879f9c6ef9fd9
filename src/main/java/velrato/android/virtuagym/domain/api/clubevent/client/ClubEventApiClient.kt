package velrato.android.virtuagym.domain.api.clubevent.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.virtuagym.domain.api.clubevent.response.ClubEventsApiResponse

/** The club events (classes) that users booked, v0 API; "sync_from" asks for the changes since then (seconds). */
interface ClubEventApiClient {

    @GET("user/current/event")
    suspend fun getBookedEvents(@Query("sync_from") syncFrom: Long): Response<ClubEventsApiResponse>

    @GET("user/{user_id}/event")
    suspend fun getBookedEventsOfUser(
        @Path("user_id") userId: Long,
        @Query("sync_from") syncFrom: Long
    ): Response<ClubEventsApiResponse>
}
