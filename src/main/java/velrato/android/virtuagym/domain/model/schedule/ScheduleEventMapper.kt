/*
 * Converts schedule event JSON from two API shapes into ScheduleEvent domain objects, and flexible
 * join JSON into ScheduleEventJoin objects. Both list mappers follow the same path. They gather
 * every activity id, load the matching activity definitions in one awaited repository call, then
 * map each JSON model in input order and attach its definition, or null if none matches. The
 * classic mapper mostly copies fields, converting seconds and 0/1 integers. The flexible mapper
 * derives booking window, fullness, lateness and costs from activity settings given in
 * milliseconds, and fills fields that API lacks with fixed values.
 */
package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJoinEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.extensions.await
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import javax.inject.Inject

/**
 * Both dependencies are lateinit field injections, so the suspend mappers throw
 * UninitializedPropertyAccessException on an instance that was not built by the injector.
 */
class ScheduleEventMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Calling first() cannot fail here, because the list mapper returns exactly one event for each
     * input model and the input list has one element.
     */
    suspend fun fromEventListJsonModel(jsonModel: ScheduleEventJsonModelRetroFit): ScheduleEvent {
        return fromEventListJsonModels(listOf(jsonModel)).first()
    }

    /**
     * Returns one event per input model, in the same order. An empty input returns early without
     * querying the repository.
     */
    suspend fun fromEventListJsonModels(jsonModels: List<ScheduleEventJsonModelRetroFit>): List<ScheduleEvent> {
        if (jsonModels.isEmpty()) {
            return listOf()
        }

        // The ids are widened to Long to match the repository query. Duplicate ids are passed
        // through as they are.
        val activityDefinitionRemoteIds = ArrayList<Long>(jsonModels.size)
        jsonModels.forEach { activityDefinitionRemoteIds.add(it.activity_id.toLong()) }
        val activityDefinitions =
            activityDefinitionRepository.findAllByRemoteIds(activityDefinitionRemoteIds).await()

        val events = ArrayList<ScheduleEvent>()
        jsonModels.forEach { jsonModel ->

            val activityDefinitionForEvent = activityDefinitions.firstOrNull { activityDefinition ->

                activityDefinition.remoteId.toInt() == jsonModel.activity_id
            }

            // A missing definition is only logged. The event is still built, with a null
            // activityDefinition.
            if (activityDefinitionForEvent == null) {
                Logger.log("Activity definition not found for eventId: ${jsonModel.event_id}")
            }

            // External link
            var externalLink: ScheduleEvent.ExternalLink? = null
            // If the JSON carries no external link, externalLink stays null.
            jsonModel.external_link?.let { link ->
                externalLink = ScheduleEvent.ExternalLink(
                    link.title,
                    link.url,
                    link.is_visible_before_booking
                )
            }

            // Instructors
            val instructors = ArrayList<ScheduleEvent.Instructor>(jsonModel.instructors.size)
            if (jsonModel.instructors.isNotEmpty()) {
                // Instructors keep the JSON order, and their picture is copied unchanged.
                jsonModel.instructors.forEach { instructor ->
                    instructors.add(
                        ScheduleEvent.Instructor(
                            instructor.member_id,
                            instructor.name,
                            instructor.picture
                        )
                    )
                }
            }

            // Costs
            val costs = listOf(ScheduleEvent.Cost(jsonModel.service_name ?: "", jsonModel.service_cost))

            // This API sends times in seconds, so they go through Timestamp.fromSeconds. Flags
            // sent as integers count as true only when exactly 1, so joined = 2 maps to false. A
            // null service name becomes an empty cost name rather than dropping the cost entry.
            events.add(
                ScheduleEvent(
                    activityDefinition = activityDefinitionForEvent,
                    eventId = jsonModel.event_id,
                    attendees = jsonModel.attendees,
                    bookableFromTimestamp = Timestamp.fromSeconds(jsonModel.bookable_from_timestamp.toLong()),
                    bookableBeforeStartInSeconds = jsonModel.bookable_before_duration,
                    classLocation = jsonModel.class_location,
                    classLocationId = jsonModel.location,
                    classDescription = jsonModel.description,
                    enoughCredits = jsonModel.enough_credits,
                    eventStart = Timestamp.fromSeconds(jsonModel.event_start.toLong()),
                    eventEnd = Timestamp.fromSeconds(jsonModel.event_end.toLong()),
                    hideParticipantsAmount = jsonModel.hide_participants_amount == 1,
                    isFull = jsonModel.is_full,
                    hasInstructorImage = jsonModel.is_instructor_pic,
                    maxAttendees = jsonModel.max_attendees,
                    costs = costs,
                    tooLateToBook = jsonModel.is_too_late,
                    joined = jsonModel.joined == 1,
                    canJoinWaitingList = jsonModel.can_join_waiting_list,
                    joinable = jsonModel.joinable == 1,
                    deleted = jsonModel.deleted == 1,
                    hideFromClientView = jsonModel.hide_from_client_view,
                    cancelBeforeDurationInSeconds = jsonModel.cancel_before_duration,
                    refundable = jsonModel.is_refundable,
                    scheduleId = jsonModel.schedule_id.toString(),
                    instructors = instructors,
                    externalLink = externalLink,
                    covid19BookingWarningEnabled = jsonModel.covid19_booking_warning_enabled
                )
            )
        }
        return events
    }

    /**
     * The activity id is already a Long here, so it is compared to remoteId directly instead of
     * through toInt() as in the classic mapper.
     */
    suspend fun fromFlexibleEventListJsonModels(
        jsonModels: List<FlexibleScheduleEventJsonModel>
    ): List<ScheduleEvent> {
        if (jsonModels.isEmpty()) {
            return listOf()
        }

        val activityDefinitionRemoteIds = ArrayList<Long>(jsonModels.size)
        jsonModels.forEach { activityDefinitionRemoteIds.add(it.activity.activity_id) }
        val activityDefinitions =
            activityDefinitionRepository.findAllByRemoteIds(activityDefinitionRemoteIds).await()

        val events = ArrayList<ScheduleEvent>()
        jsonModels.forEach { jsonModel ->

            val activityDefinitionForEvent = activityDefinitions.firstOrNull { activityDefinition ->
                activityDefinition.remoteId == jsonModel.activity.activity_id
            }

            if (activityDefinitionForEvent == null) {
                Logger.log("Activity definition not found for eventId: ${jsonModel.event_id}")
            }

            // External link
            var externalLink: ScheduleEvent.ExternalLink? = null
            // A blank meeting link counts as absent. A present link gets its title from a string
            // resource and is never visible before booking.
            val externalLinkUrl = jsonModel.meeting_link.ifBlank { null }
            if (externalLinkUrl != null) {
                externalLink = ScheduleEvent.ExternalLink(
                    resourceRetriever.getString(R.string.event_meeting_link_title),
                    externalLinkUrl,
                    false
                )
            }

            // Instructors
            var instructors: List<ScheduleEvent.Instructor> = listOf()
            // At most one instructor is produced, and only when staff exists with a positive
            // member_id. A null name becomes an empty string.
            jsonModel.staff?.let { staff ->
                if (staff.member_id?.let { it > 0 } == true) {
                    instructors = listOf(
                        ScheduleEvent.Instructor(
                            staff.member_id!!,
                            staff.name ?: "",
                            staff.photo_id
                        )
                    )
                }
            }

            // A range of zero or less means the event has no opening time. For example, a start of
            // 1,000,000,000 ms with a range of 86,400,000 gives bookable from 913,600,000 ms.
            val bookableTillRangeInMillis =
                jsonModel.activity.settings.bookable_till_range.takeIf { it > 0 }
            val bookableFromTimestamp = if (bookableTillRangeInMillis != null) {
                Timestamp.fromMillis((jsonModel.datetime_start - bookableTillRangeInMillis))
            } else {
                null
            }

            // Max diff between cancelling and start datetime
            val cancelBeforeDurationInSeconds =
                (jsonModel.activity.settings.free_cancellation_range / 1000).toInt()

            // Both conversions use integer division and truncate. A 5,400,000 ms gap becomes 1
            // hour, and a free cancellation range of 7,200,500 ms becomes 7,200 seconds.
            val minTimeBetweenBookingsInHours =
                (jsonModel.activity.settings.min_time_between_bookings_range / 3600000).toInt()

            // An event counts as full once participants reach capacity. A capacity of 0 therefore
            // always marks it full.
            val isFull = jsonModel.total_participants >= jsonModel.activity.capacity

            // Lateness is judged against the device clock at mapping time, so the flag does not
            // update while the event object is held. For example, with a 3,600,000 ms closing
            // range, an event starting at 10:00 becomes too late after 09:00.
            val bookingClosesAt = jsonModel.datetime_start - jsonModel.activity.settings.booking_closes_range
            val isTooLate = System.currentTimeMillis() > bookingClosesAt

            // Only visibility 0 makes the event joinable. Every other value maps to not joinable.
            val isPublished = jsonModel.activity.visibility == 0

            // A null cost list maps to an empty list, and each cost takes its credit name and
            // amount from the attributes.
            val costs = jsonModel.activity.costs
                ?.map { cost -> ScheduleEvent.Cost(
                    cost.attributes.credit_name,
                    cost.attributes.amount
                ) } ?: listOf()

            // The translated description wins unless it is null or blank. Next comes the base
            // description, then an empty string.
            val description = jsonModel.activity.trans?.description?.ifBlank { null }
                ?: jsonModel.activity.description ?: ""

            // Waiting list members keep the JSON order.
            val waitingList = jsonModel.waiting_list.map { member ->
                ScheduleEvent.WaitingListMember(
                    member.member_id,
                    member.name,
                    member.photo,
                    member.photo_id
                )
            }

            // Fields this API does not provide get fixed values: no location, credits always
            // enough, always refundable, never deleted or hidden. canJoinWaitingList only checks
            // that the member is not already on the list, and scheduleId comes from the activity
            // category guid.
            events.add(
                ScheduleEvent(
                    activityDefinition = activityDefinitionForEvent,
                    eventId = jsonModel.event_id,
                    attendees = jsonModel.total_participants,
                    bookableFromTimestamp = bookableFromTimestamp,
                    bookableBeforeStartInSeconds = null,
                    classLocation = null,
                    classLocationId = null,
                    classDescription = description,
                    enoughCredits = true,
                    eventStart = Timestamp.fromMillis(jsonModel.datetime_start),
                    eventEnd = Timestamp.fromMillis(jsonModel.datetime_end),
                    hideParticipantsAmount = false,
                    isFull = isFull,
                    hasInstructorImage = false,
                    maxAttendees = jsonModel.activity.capacity,
                    costs = costs,
                    tooLateToBook = isTooLate,
                    joined = jsonModel.member_is_booked,
                    canJoinWaitingList = !jsonModel.member_is_on_waiting_list,
                    joinable = isPublished,
                    deleted = false,
                    hideFromClientView = false,
                    cancelBeforeDurationInSeconds = cancelBeforeDurationInSeconds,
                    refundable = true,
                    scheduleId = jsonModel.activity.category.category_guid,
                    instructors = instructors,
                    externalLink = externalLink,
                    covid19BookingWarningEnabled = false,
                    isBookableInTimeFrame = !jsonModel.event_is_within_minimum_time_between_bookings,
                    minimumHoursSinceLastBooking = minTimeBetweenBookingsInHours,
                    waitingListCapacity = jsonModel.activity.waiting_list_capacity,
                    membersOnWaitingList = waitingList
                )
            )
        }
        return events
    }

    companion object {

        /**
         * Builds one ScheduleEventJoin per model, in the same order. It lives in the companion
         * object and touches no injected field, so it can be called without an injected instance.
         */
        fun mapJoinModels(jsonModels: List<FlexibleScheduleEventJoinEventJsonModel>): ArrayList<ScheduleEventJoin> {
            val entities = ArrayList<ScheduleEventJoin>(jsonModels.size)
            jsonModels.forEach { jsonModel ->
                with(jsonModel) {
                    val entity = ScheduleEventJoin(booked, day, reason, staff_guid, time_end, time_start)
                    entity.booked = booked
                    entity.day = day
                    entity.reason = reason
                    entity.staffGuid = staff_guid
                    entity.endTimestamp = time_end
                    entity.startTimestamp = time_start
                    entities.add(entity)
                }
            }

            return entities
        }
    }
}
