/*
 * Looks up, books, cancels and changes waiting-list places for schedule events on the detail
 * screen. Several calls pick one of two back ends by guid length: the injected flexible schedule
 * Retrofit API, or the schedule requester, whose RxJava Single results are bridged into coroutines
 * with applySchedulers and await. Failed calls mostly come back as null or an empty list, and the
 * booking calls also log the failure and pass the HTTP status message to a handler from the
 * caller. The four lateinit fields must be injected before any method runs.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleJoinEventRequestBody
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleJoinWaitingListRequestBody
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventCancelDeleteResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinWaitingListResponse
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.await
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJoin
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import javax.inject.Inject
import rx.Single

/**
 * Uses field injection rather than constructor parameters, so reading any of the four fields
 * before the injector fills them throws UninitializedPropertyAccessException.
 */
class ScheduleEventRetrieveInteractor @Inject constructor() {
    @Inject lateinit var scheduleRequester: ScheduleRequester
    @Inject lateinit var scheduleEventMapper: ScheduleEventMapper
    @Inject lateinit var apiClient: FitnessApiClient
    @Inject lateinit var commonApiClient: RetrofitApiClient

    /**
     * A non-successful HTTP status gives null, and a successful one gives the result field of the
     * response body.
     */
    suspend fun getEventDetailJsonModel(userId: Long, eventGuid: String): ScheduleEventJsonModelRetroFit? {
        val scheduleApiClient = commonApiClient.scheduleApi.value
        val response = scheduleApiClient.getEventDetails(userId, eventGuid)

        return if (response.isSuccessful) {
            response.body()!!.result
        } else {
            null
        }
    }

    /**
     * Chooses the back end with isDefaultEvent. For example, a 36-character guid takes the default
     * branch and is read through the common schedule API, while a 24-character guid takes the
     * flexible branch.
     */
    suspend fun getEventDetails(userId: Long, eventGuid: String): ScheduleEvent? {
        var scheduleEvent: ScheduleEvent?

        if (isDefaultEvent(eventGuid)) {
            val eventModel = getEventDetailJsonModel(userId, eventGuid) ?: return null
            // getEventDetailJsonModel returns null on an unsuccessful response, which is passed on
            // as null for default events.
            scheduleEvent = scheduleEventMapper.fromEventListJsonModel(eventModel)
        } else {
            // A failed or empty flexible lookup yields null here, as the default branch above
            // does when the detail call is unsuccessful.
            val flexEventModel = getFlexibleEventDetailJsonModel(userId, eventGuid) ?: return null
            // The mapper works on lists, so the single model is wrapped in a list and the first
            // mapped event is taken. If mapping yields nothing, firstOrNull gives null.
            scheduleEvent = scheduleEventMapper.fromFlexibleEventListJsonModels(listOf(flexEventModel)).firstOrNull()
        }

        return scheduleEvent
    }

    /**
     * Both a non-successful status and a successful response with no body give null.
     */
    suspend fun getFlexibleEventDetailJsonModel(clubId: Long, eventGuid: String): FlexibleScheduleEventJsonModel? {
        val response = apiClient.flexibleScheduleApi.getEventDetail(clubId, eventGuid)

        return if (response.isSuccessful) {
            response.body()?.data
        } else {
            null
        }
    }

    /**
     * Any Exception thrown by the request or by the mapping is logged and swallowed, leaving the
     * empty list. Callers therefore cannot tell a failure from a booking that returned no events.
     */
    suspend fun joinFlexibleEvent(userId: Int, clubId: Long, bookingGuid: String, apiErrorHandler: (apiMessage: String?) -> Unit): List<ScheduleEvent> {
        var result: List<ScheduleEvent> = emptyList()


            try {
                val flexEventModels = joinFlexibleEventJsonModels(userId, clubId, bookingGuid, apiErrorHandler)
                result = scheduleEventMapper.fromFlexibleEventListJsonModels(flexEventModels)
            } catch (exception: Exception) {
                Logger.logException(exception)
            }

        return result
    }

    /**
     * Handles API failure itself. It logs the guid and ids, then passes the HTTP status message to
     * apiErrorHandler before returning an empty list. A successful response with no body or no
     * bookings also gives an empty list.
     */
    suspend fun joinFlexibleEventJsonModels(userId: Int, clubId: Long, bookingGuid: String, apiErrorHandler: (apiMessage: String?) -> Unit): List<FlexibleScheduleEventJsonModel> {
        val requestBody = FlexibleScheduleJoinEventRequestBody(userId)
        val response = apiClient.flexibleScheduleApi
                .joinEvent(clubId, bookingGuid, requestBody)

        return if (response.isSuccessful) {
            response.body()?.bookings ?: emptyList()
        } else {
            val apiErrorMessage = response.message()
            val errorMessage = "Error joining flexible schedule event. Guid: $bookingGuid, participantId: $userId, clubId: $clubId, apiErrorMessage: $apiErrorMessage"
            Logger.logException(Throwable(errorMessage))

            apiErrorHandler(response.message())
            emptyList()
        }
    }

    /**
     * Books a flexible schedule event for the club member and returns one entry per booking made,
     * each with the server's reason code. An unsuccessful response goes to [apiErrorHandler] with
     * the HTTP status message and gives an empty list.
     */
    suspend fun bookFlexibleScheduleEvent(memberId: Int, clubId: Long, bookingGuid: String, apiErrorHandler: (apiMessage: String) -> Unit): List<ScheduleEventJoin> {
        val response = apiClient.flexibleScheduleApi
                .bookEvent(clubId, bookingGuid, FlexibleScheduleJoinEventRequestBody(memberId))

        return if (response.isSuccessful) {
            // Mapping goes through ScheduleEventMapper as a type, not through the injected
            // scheduleEventMapper instance.
            ScheduleEventMapper.mapJoinModels(response.body()?.bookings ?: emptyList())
        } else {
            // The message carries the same guid and ids as the join failure in
            // joinFlexibleEventJsonModels, but its different prefix tells a booking failure apart
            // from a join failure in the logs.
            Logger.logException(Throwable("Error booking flexible schedule event. Guid: $bookingGuid, memberId: $memberId, clubId: $clubId, apiErrorMessage: ${response.message()}"))
            apiErrorHandler(response.message())
            emptyList()
        }
    }

    /** Books the member into a regular club event (v0 API). */
    fun joinEvent(clubId: Long, eventId: String): Single<ApiResponse> =
        scheduleRequester.executeApiRequest(ScheduleEventJoinApiRequestPut(eventId, clubId, ScheduleEventJoinRequestBody(null)))

    /**
     * Both branches give the same response type. In the default branch, the requester's
     * ApiResponse is rebuilt into a FlexibleScheduleJoinWaitingListResponse from responseAsT and
     * its message, so callers can read either path the same way.
     */
    suspend fun joinWaitinglist(userId: Int, clubId: Long, bookingGuid: String): FlexibleScheduleJoinWaitingListResponse? {
        val result: FlexibleScheduleJoinWaitingListResponse?

        if (isDefaultEvent(bookingGuid)) {
            val request = ScheduleEventJoinWaitinglistApiRequestPut(bookingGuid, clubId, ScheduleEventJoinRequestBody(null))
            // await suspends until the Single, moved onto the schedulers set by applySchedulers,
            // emits the mapped response.
            result = scheduleRequester.executeApiRequest(request).applySchedulers()
                    .map { apiResponse: ApiResponse -> FlexibleScheduleJoinWaitingListResponse(apiResponse.responseAsT(), apiResponse.message) }
                    .await()
        } else {
            val joinWaitingListBody = FlexibleScheduleJoinWaitingListRequestBody(userId)

            val response = apiClient.flexibleScheduleApi
                    .joinWaitingList(clubId, bookingGuid, joinWaitingListBody)

            // A non-successful status gives null, so only the flexible path turns an HTTP failure
            // into null here.
            result = if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }

        return result
    }

    /**
     * Mirrors joinWaitinglist. A default guid goes through the requester and is rebuilt into a
     * FlexibleScheduleEventCancelDeleteResponse, and a 24-character guid goes to the flexible API.
     */
    suspend fun leaveWaitinglist(userId: Int, clubId: Long, registrationGuid: String): FlexibleScheduleEventCancelDeleteResponse? {
        val result: FlexibleScheduleEventCancelDeleteResponse?

        if (isDefaultEvent(registrationGuid)) {
            // The leave request is built with the same empty join body as the join request.
            val request = ScheduleEventLeaveWaitinglistApiRequestPut(registrationGuid, clubId, ScheduleEventJoinRequestBody(null))
            result = scheduleRequester.executeApiRequest(request).applySchedulers()
                    .map { apiResponse: ApiResponse -> FlexibleScheduleEventCancelDeleteResponse(apiResponse.responseAsT(), apiResponse.message) }
                    .await()
        } else {
            // Unlike joining, leaving sends no request body. The user id is passed as a call
            // argument alongside the club id and registration guid.
            val response = apiClient.flexibleScheduleApi
                    .leaveWaitingList(userId, clubId, registrationGuid)

            result = if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }


        return result
    }

    /**
     * The returned Int comes from two places. A successful response gives the status_code from the
     * body, and a non-successful one gives the HTTP code, such as 404. Any Exception thrown while
     * calling gives null.
     */
    suspend fun cancelFlexibleEvent(userId: Long, bookingGuid: String, cancelBookingGuid: String): Int? {
        val result: Int? = try {
            val response = apiClient.flexibleScheduleApi
                    .cancelEvent(userId, bookingGuid, cancelBookingGuid)

            if (response.isSuccessful()) {
                response.body()!!.status_code
            } else {
                response.code()
            }
        } catch (exception: Exception) {
            null
        }

        return result
    }

    // Flexible schedule events have 24-character guids; any other guid belongs to a regular schedule event.
    private fun isDefaultEvent(guid: String): Boolean = guid.length != 24
}
