/*
 * Retrofit interface whose suspend methods each map to one flexible schedule endpoint and return
 * the Retrofit Response, so callers check the status before reading the body. Reads go through
 * getFilters, getEvents and getEventDetail; getEvents is a POST because its date range and options
 * travel in a request body. joinEvent and bookEvent hit the same bookings path with the same body
 * and differ only in how the answer is parsed. Waiting-list entries and bookings are removed
 * through user-scoped DELETE paths that take the guid of the entry to remove.
 */
package velrato.android.common.domain.api.scheduleflexible.client

import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleClassesRequestBody
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleJoinEventRequestBody
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleJoinWaitingListRequestBody
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventCancelDeleteResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventDetailResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventsResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleFiltersResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinEventResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinWaitingListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The flexible class schedule on the microservices backend: events, booking, waiting lists.
 */
interface FlexibleScheduleApiClient {

    /**
     * Filters are fetched per user, not per club; published and eventType go into the query
     * string.
     */
    @GET("schedule/users/{user_id}/filters")
    suspend fun getFilters(
        @Path("user_id") userId: Long,
        @Query("published") published: Int,
        @Query("event_type") eventType: String
    ): Response<FlexibleScheduleFiltersResponse>

    /**
     * A POST rather than a GET because the date range, type and lite/published switches travel in
     * the body; the events come back under the response's data list.
     */
    @POST("schedule/clubs/{club_id}/events")
    suspend fun getEvents(
        @Path("club_id") clubId: Long,
        @Body body: FlexibleScheduleClassesRequestBody
    ): Response<FlexibleScheduleEventsResponse>

    /**
     * The guid fills the event_guid segment, and the single event comes back under the response's
     * data field.
     */
    @GET("schedule/clubs/{club_id}/events/{event_guid}")
    suspend fun getEventDetail(
        @Path("club_id") clubId: Long,
        @Path("event_guid") eventGuid: String
    ): Response<FlexibleScheduleEventDetailResponse>

    /**
     * The bookingGuid value fills the path segment named event_guid; the bookings that the call
     * made come back under the response's bookings list.
     */
    @POST("schedule/clubs/{club_id}/events/{event_guid}/bookings")
    suspend fun joinEvent(
        @Path("club_id") clubId: Long,
        @Path("event_guid") bookingGuid: String,
        @Body body: FlexibleScheduleJoinEventRequestBody
    ): Response<FlexibleScheduleEventsResponse>

    /** The same booking call, read as the bookings with their reason codes. */
    @POST("schedule/clubs/{club_id}/events/{event_guid}/bookings")
    suspend fun bookEvent(
        @Path("club_id") clubId: Long,
        @Path("event_guid") bookingGuid: String,
        @Body body: FlexibleScheduleJoinEventRequestBody
    ): Response<FlexibleScheduleJoinEventResponse>

    /**
     * bookingGuid again fills event_guid; the body names the participant, and the answer's data
     * carries the booked flag and a reason code.
     */
    @POST("schedule/clubs/{club_id}/events/{event_guid}/waiting-list")
    suspend fun joinWaitingList(
        @Path("club_id") clubId: Long,
        @Path("event_guid") bookingGuid: String,
        @Body body: FlexibleScheduleJoinWaitingListRequestBody
    ): Response<FlexibleScheduleJoinWaitingListResponse>

    /**
     * Scoped to both user and club; registrationGuid selects the waiting-list entry to delete, and
     * status_code in the answer reports the outcome.
     */
    @DELETE("schedule/users/{user_id}/clubs/{club_id}/waiting-list/{registration_guid}")
    suspend fun leaveWaitingList(
        @Path("user_id") userId: Int,
        @Path("club_id") clubId: Long,
        @Path("registration_guid") registrationGuid: String
    ): Response<FlexibleScheduleEventCancelDeleteResponse>

    /**
     * Takes two guids: bookingGuid fills event_guid and cancelBookingGuid fills booking_guid, so
     * swapping them addresses a different path.
     */
    @DELETE("schedule/users/{user_id}/events/{event_guid}/bookings/{booking_guid}")
    suspend fun cancelEvent(
        @Path("user_id") userId: Long,
        @Path("event_guid") bookingGuid: String,
        @Path("booking_guid") cancelBookingGuid: String
    ): Response<FlexibleScheduleEventCancelDeleteResponse>
}
