package velrato.android.common.domain.api.schedule.client

import velrato.android.common.domain.api.schedule.response.ScheduleEventDetailGetResponse
import velrato.android.common.domain.api.schedule.response.ScheduleEventGetResponse
import velrato.android.common.domain.api.schedule.response.ScheduleFilterGetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The class schedule of a club (the standard schedule; clubs with the flexible schedule use
 * FlexibleScheduleApiClient).
 */
interface ScheduleApiClient {

    /**
     * The events from one date to another, both as yyyy/MM/dd.
     */
    @GET("club/{club_id}/events")
    suspend fun getEventsInRange(
        @Path("club_id") clubId: Long,
        @Query("timestamp_start") from: String,
        @Query("timestamp_end") to: String
    ): Response<ScheduleEventGetResponse>

    @GET("user/{user_id}/schedule/filter")
    suspend fun getScheduleFilterOptions(@Path("user_id") userId: Long): Response<ScheduleFilterGetResponse>

    /** One event, by its guid, as the user sees it. */
    @GET("user/{user_id}/event/{event_guid}")
    suspend fun getEventDetails(
        @Path("user_id") userId: Long,
        @Path("event_guid") eventGuid: String
    ): Response<ScheduleEventDetailGetResponse>
}
