/*
 * Fetches the member's booked classes from the flexible schedule API for the period the interactor
 * gives, turns each booking into a ClubEvent and stores them through the club event data mapper.
 * sync checks the login, a positive club id and the sync permission before any request. One start
 * time both fixes the period and becomes the saved last sync time, and the class reminders are
 * rescheduled after storing. An HTTP error or any exception returns 0 and saves no timestamp, so
 * the next incremental sync asks again from the older day.
 */
package velrato.android.virtuagym.domain.sync.task.flexibleschedule

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.requestbody.FlexibleScheduleClassesRequestBody
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import javax.inject.Inject

/**
 * Syncs the classes that the member booked in the club's flexible schedule (the microservices
 * schedule) into the club event table, where the diary and the class reminder read them.
 */
class FlexibleScheduleBookedEventsSyncTask @Inject constructor() {

    /**
     * sync reads the period from this field and saves the start time back through it; the alias
     * property below gets and sets this same field.
     */
    @Inject
    lateinit var syncInteractor: FlexibleScheduleBookedEventsSyncInteractor

    /** The same interactor under the name that the application component sets. */
    var flexibleScheduleBookedEventsSyncInteractor: FlexibleScheduleBookedEventsSyncInteractor
        get() = syncInteractor
        set(value) { syncInteractor = value }

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    /** The number of booked classes stored; a failed request is logged and stores nothing. */
    suspend fun sync(fullSync: Boolean = false): Int {
        // Any failed check below returns 0 before any request is made, so nothing is fetched,
        // stored or saved.
        val clubId = userDetails.getClubId()
        if (!userDetails.isLoggedIn() || clubId <= 0L || !syncPermissionInteractor.canSyncFitnessClubs()) {
            return 0
        }
        // This time is taken once, before the request. On day D a full or first sync asks from D-7
        // to D+60. It is also the time saved at the end, so the next incremental period starts on
        // day D.
        val startedAt = Timestamp.now()
        val (from, to) = syncInteractor.getPeriod(fullSync, startedAt)
        return try {
            // Only events of type "class" are asked for, within the from and to days of the
            // period.
            val response = fitnessApiClient.flexibleScheduleApi.getEvents(
                clubId,
                FlexibleScheduleClassesRequestBody(EVENT_TYPE_CLASS, from, to, lite = true, published = true)
            )
            // On an HTTP error the code is logged and 0 is returned. The timestamp is not saved
            // and the reminders are not rescheduled.
            if (!response.isSuccessful) {
                Logger.log("Flexible schedule booked events sync failed: ${response.code()}")
                return 0
            }
            // A missing body or a missing bookings list counts as no bookings.
            val bookings = response.body()?.bookings.orEmpty()
            val clubEvents = bookings.map { toClubEvent(it, clubId) }
            // With no bookings the data mapper is not called and the result is 0, but the
            // timestamp is still saved and the reminders rescheduled.
            val stored = if (clubEvents.isEmpty()) 0 else clubEventDataMapper.replaceClubEvents(clubEvents)
            syncInteractor.saveSyncTimestamp(startedAt)
            // This runs after storing, so the rescheduled reminders see the new events.
            reminderNotificationController.rescheduleJoinedEventsReminders()
            stored
        } catch (e: Exception) {
            // Any exception from the request, the mapping or the storing ends up here and returns
            // 0.
            Logger.logException(e)
            0
        }
    }

    /**
     * The id is event_guid unless it is null or empty, otherwise event_id. Start, end and modified
     * come from seconds. A booking the member no longer holds is stored with deleted set.
     */
    private fun toClubEvent(event: FlexibleScheduleEventJsonModel, clubId: Long) = ClubEvent(
        eventId = event.event_guid?.takeIf { it.isNotEmpty() } ?: event.event_id,
        userId = userDetails.getUserId(),
        clubId = clubId,
        activityDefinitionId = null,
        start = Timestamp.fromSeconds(event.datetime_start),
        end = Timestamp.fromSeconds(event.datetime_end),
        deleted = !event.member_is_booked,
        modified = Timestamp.fromSeconds(event.member_sync_timestamp)
    )

    companion object {
        // This is the event type sent in the request body.
        const val EVENT_TYPE_CLASS = "class"
    }
}
