/*
 * Loads upcoming schedule events for an explore card and ranks them. The club's features decide
 * whether the flexible or the regular schedule source is used. Raw JSON models are cached in
 * shared prefs as a string set, keyed per club, and are read back unless a download is forced or
 * nothing is cached yet. getEvents runs on the Default dispatcher. It drops events without a live
 * activity definition, sorts them by start, keeps one event per activity, moves the activity of
 * the user's latest joined club event to the front, and trims the list to itemCount.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.model

import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventExploreItemInteractor @Inject constructor() {

    @Inject
    lateinit var retrieveInteractor: ScheduleRetrieveInteractor
    @Inject
    lateinit var eventMapper: ScheduleEventMapper
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * A null itemCount means no limit. With 5 fetched events, itemCount 3 yields at most 3 and
     * null yields up to 5; take also tolerates a count larger than the filtered list.
     */
    suspend fun getEvents(itemCount: Int?, forceDownload: Boolean): List<ScheduleEvent> {
        return withContext(Dispatchers.Default) {
            val events = if (clubFeatures.isFlexibleSchedule()) {
                getUpcomingFlexibleScheduleEvents(forceDownload)
            } else {
                getUpcomingScheduleEvents(forceDownload)
            }

            events.filter {
                // Comparing with false drops both null definitions and deleted ones, which is what
                // makes the later `!!` on activityDefinition hold.
                it.activityDefinition?.deleted == false
            }
                .sortedBy { it.eventStart.unixTime }
                .distinctBy { it.activityDefinition!!.remoteId }
                .toMutableList().apply {
                    val mostRecentJoinedClubEventId = findMostRecentJoinedClubEvent()

                    if (mostRecentJoinedClubEventId != null) {
                        val mostRecentJoinedClubEventIndex = indexOfFirst {
                            it.activityDefinition!!.remoteId == mostRecentJoinedClubEventId
                        }

                        // Index 0 is already at the front and -1 means the activity is not listed,
                        // so only a positive index moves. For example, index 3 is removed and
                        // reinserted at 0, and the items before it shift down one place.
                        if (mostRecentJoinedClubEventIndex > 0) {
                            add(0, removeAt(mostRecentJoinedClubEventIndex))
                        }
                    }
                }
                .take(min(events.size, itemCount ?: events.size))
        }
    }

    /**
     * The club id is part of the key, so each club and each schedule kind has its own cache entry.
     */
    fun getCacheKey(): String {
        return if (clubFeatures.isFlexibleSchedule()) {
            "explore_flexible_schedule_events_json." + userDetails.currentClubId
        } else {
            "explore_schedule_events_json." + userDetails.currentClubId
        }
    }

    private suspend fun getUpcomingFlexibleScheduleEvents(forceDownload: Boolean): List<ScheduleEvent> {
        // The cache is a string set, so identical serialized events collapse into one and their
        // order is lost.
        val events: List<FlexibleScheduleEventJsonModel> = if (forceDownload || !VelratoAppBase.prefs.contains(getCacheKey())) {
            val now = Timestamp.now()
            // When the day view is enabled, the requested range ends at the same instant it
            // starts; otherwise it spans seven days ahead.
            val end = if (clubFeatures.isScheduleDayViewEnabled()) now else Timestamp.inDays(7)
            retrieveInteractor.getFlexibleEventJsonModels(userDetails.currentClubId, now, end).also { events ->
                val adapter = Moshi.Builder().build().adapter(FlexibleScheduleEventJsonModel::class.java)
                val eventStrings = events.map { event ->
                    adapter.toJson(event)
                }.toSet()
                // The freshly fetched list overwrites the cached entry, so a forced download
                // refreshes the cache for the next non-forced call.
                VelratoAppBase.prefs.putStringSet(getCacheKey(), eventStrings)
            }
        } else {
            val adapter = Moshi.Builder().build().adapter(FlexibleScheduleEventJsonModel::class.java)
            val eventStrings: Set<String> = VelratoAppBase.prefs.getStringSet(getCacheKey(), setOf())
            // Entries that Moshi parses to null are skipped rather than failing the load.
            eventStrings.mapNotNull { event ->
                adapter.fromJson(event)
            }
        }

        return eventMapper.fromFlexibleEventListJsonModels(events)
    }

    private suspend fun getUpcomingScheduleEvents(forceDownload: Boolean): List<ScheduleEvent> {
        val events: List<ScheduleEventJsonModelRetroFit> = if (forceDownload || !VelratoAppBase.prefs.contains(getCacheKey())) {
            val now = Timestamp.now()
            val end = if (clubFeatures.isScheduleDayViewEnabled()) now else Timestamp.inDays(7)
            retrieveInteractor.getEventJsonModels(userDetails.currentClubId, now, end).also { events ->
                val adapter = Moshi.Builder().build().adapter(ScheduleEventJsonModelRetroFit::class.java)
                val eventStrings = events.map { event ->
                    adapter.toJson(event)
                }.toSet()
                VelratoAppBase.prefs.putStringSet(getCacheKey(), eventStrings)
            }
        } else {
            val adapter = Moshi.Builder().build().adapter(ScheduleEventJsonModelRetroFit::class.java)
            val eventStrings: Set<String> = VelratoAppBase.prefs.getStringSet(getCacheKey(), setOf())
            eventStrings.mapNotNull { event ->
                adapter.fromJson(event)
            }
        }

        return eventMapper.fromEventListJsonModels(events)
    }

    /**
     * Returns the activity definition id of the user's club event with the latest start in the
     * current club, or null if there is none. The cursor is closed in both branches after the
     * value is read.
     */
    private suspend fun findMostRecentJoinedClubEvent(): Long? {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.select(ClubEventTable.activityDefinitionId)
        queryBuilder.from(ClubEventTable.tableName)
        queryBuilder.where(ClubEventTable.userId)
        queryBuilder.addArgument(userDetails.userId)
        queryBuilder.and(ClubEventTable.clubId)
        queryBuilder.addArgument(userDetails.currentClubId)
        queryBuilder.orderBy("${ClubEventTable.start} DESC")
        queryBuilder.limit(1)
        val query = queryBuilder.build()
        val operation = SelectDatabaseOperation(query)
        val cursor = operation.execute()

        return if (cursor.moveToFirst()) {
            CursorHelper.getLong(cursor, ClubEventTable.activityDefinitionId)
        } else {
            null
        }.also {
            cursor.close()
        }
    }
}
