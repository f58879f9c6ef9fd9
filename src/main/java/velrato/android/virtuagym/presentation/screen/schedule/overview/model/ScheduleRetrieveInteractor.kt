/*
 * Fetches a club's schedule events between two timestamps and maps them to ScheduleEvent objects,
 * choosing between two backends by the club's flexible-schedule feature flag. getEventsInRange is
 * the entry point and delegates to one of the two fetch methods, each of which formats the dates
 * its own way and returns raw JSON models. All injected fields are lateinit, so they must be set
 * before any call. An unsuccessful response gives an empty list, but only the flexible path also
 * catches thrown errors.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.schedule.client.ScheduleApiClient
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleClassesRequestBody
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DateFormatter.DateFormat
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ScheduleRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var scheduleRequester: ScheduleRequester

    @Inject
    lateinit var apiClient: FitnessApiClient

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var scheduleEventMapper: ScheduleEventMapper

    /**
     * The flag is read on every call, so a change in club features takes effect on the next fetch.
     */
    suspend fun getEventsInRange(clubId: Long, from: Timestamp, to: Timestamp): List<ScheduleEvent> {
        val useFlexibleSchedule = clubFeatures.isFlexibleSchedule()

        return if (!useFlexibleSchedule) {
            val eventJsonModels = getEventJsonModels(clubId, from, to)
            scheduleEventMapper.fromEventListJsonModels(eventJsonModels)
        } else {
            val events = getFlexibleEventJsonModels(clubId, from, to)
            // Flexible results are put in ascending start order before mapping; the classic path
            // keeps the server's order.
            val sortedEvents = events.sortedBy { it.datetime_start }
            scheduleEventMapper.fromFlexibleEventListJsonModels(sortedEvents)
        }
    }

    suspend fun getEventJsonModels(clubId: Long, from: Timestamp, to: Timestamp): List<ScheduleEventJsonModelRetroFit> {
        // Dates are formatted with the requester's own formatter, not the injected dateFormatter,
        // using the slashed pattern this endpoint takes.
        val fromString = scheduleRequester.dateFormatter.formatTimestampToDate(from, DateFormat._1970_01_01_SLASHED, false)
        val toString = scheduleRequester.dateFormatter.formatTimestampToDate(to, DateFormat._1970_01_01_SLASHED, false)

        // The cast throws if the requester's schedule API is not a ScheduleApiClient.
        val service = scheduleRequester.retrofitApiClient.scheduleApi.value as ScheduleApiClient
        val response = service.getEventsInRange(clubId, fromString, toString)

        return if (response.isSuccessful) {
            // Only events with deleted equal to 0 that are not hidden from clients are kept; a
            // missing body or result gives an empty list.
            return response.body()?.result?.filter {
                it.deleted == 0 &&
                        !it.hide_from_client_view
            } ?: emptyList()
        } else {
            emptyList()
        }
    }

    suspend fun getFlexibleEventJsonModels(clubId: Long, from: Timestamp, to: Timestamp): List<FlexibleScheduleEventJsonModel> {
        val fromString = dateFormatter.formatTimestampToDate(from, DateFormat._1970_01_01_HYPHENATED, false)
        val toString = dateFormatter.formatTimestampToDate(to, DateFormat._1970_01_01_HYPHENATED, false)

        // The request asks for group classes only, with lite and published both set to false.
        val requestBody = FlexibleScheduleClassesRequestBody(
            "group_class",
            fromString,
            toString,
            lite = false,
            published = false
        )

        try {
            val service = apiClient.flexibleScheduleApi
            val response = service.getEvents(clubId, requestBody)

            return if (response.isSuccessful) {
                response.body()?.data ?: emptyList()
            } else {
                emptyList()
            }
        } catch (error: Throwable) {
            Logger.logError(error)
            return emptyList()
        }
    }

}
