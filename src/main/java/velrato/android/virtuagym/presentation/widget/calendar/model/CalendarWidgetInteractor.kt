/*
 * Buckets diary events and activity groups for a time range by the Unix timestamp of their day's
 * start, then turns each day into a week-pager indicator state. getWeekDayIndicatorStates calls
 * both bucketing methods, merges their day keys and rates each day as INVISIBLE, OPEN or CLOSED.
 * All three collaborators are field-injected, so they must be set before any method runs.
 */
package velrato.android.virtuagym.presentation.widget.calendar.model

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayActivityGroup
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemMapper
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CalendarWidgetInteractor @Inject constructor() : DiaryItemMapper() {

    @Inject
    lateinit var diaryActivityItemRepository: DiaryActivityItemRepository

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun getDiaryDayEvents(
        start: Timestamp,
        end: Timestamp
    ): Map<Long, List<DiaryEventItem>> {
        val eventItems = diaryEventItemInteractor.getDiaryEventItems(start, end)

        val eventItemsPerDay = mutableMapOf<Long, MutableList<DiaryEventItem>>()
        // Events at different hours of one day land in the same list because they share one
        // start-of-day key; a day without events gets no key at all.
        eventItems.forEach { eventItem ->
            val dayUnixTimestamp = eventItem.timestamp.startOfDay().toUnixTimestamp()
            eventItemsPerDay.getOrPut(dayUnixTimestamp) { mutableListOf() }.add(eventItem)
        }

        return eventItemsPerDay
    }

    suspend fun getDiaryDayInfo(
        start: Timestamp,
        end: Timestamp
    ): Map<Long, List<DiaryDayActivityGroup>> {
        // Non-fitness clubs get no activity buckets, so their indicator states come from events
        // alone.
        if (clubFeatures.isNonFitnessClub()) return emptyMap()

        val dayActivities = diaryActivityItemRepository.getDiaryDayActivityGroups(start, end)

        val dayActivitiesPerDay = mutableMapOf<Long, MutableList<DiaryDayActivityGroup>>()
        dayActivities.forEach { dayActivity ->
            val dayUnixTimestamp = dayActivity.timestamp.startOfDay().toUnixTimestamp()
            dayActivitiesPerDay.getOrPut(dayUnixTimestamp) { mutableListOf() }.add(dayActivity)
        }

        return dayActivitiesPerDay
    }

    suspend fun getWeekDayIndicatorStates(
        start: Timestamp,
        end: Timestamp
    ): Map<Long, WeekPagerDayView.WeekDayIndicatorState> {
        val eventsPerDay = getDiaryDayEvents(start, end)
        val activitiesPerDay = getDiaryDayInfo(start, end)

        // Set union, so a day found in both maps is rated once, and a day found in neither gets no
        // entry in the result.
        val dayTimestamps = eventsPerDay.keys + activitiesPerDay.keys

        val result = mutableMapOf<Long, WeekPagerDayView.WeekDayIndicatorState>()

        for (dayTimestamp in dayTimestamps) {
            val events = eventsPerDay[dayTimestamp] ?: emptyList()
            val activities = activitiesPerDay[dayTimestamp] ?: emptyList()

            val isEmpty = events.isEmpty() && activities.isEmpty()
            // A day holding only logged items, with nothing planned, gets no indicator
            val isHiddenBlankDay = events.isEmpty() && activities.all { activity ->
                activity.loggedItemCount > 0 &&
                    activity.plannedActivityCount <= 0 &&
                    !activity.hasActivityGoal() &&
                    !activity.hasPlannedWorkout() &&
                    activity.completedItemCount <= 0
            }

            // Branches are tested in order: hidden blank days stay INVISIBLE, any unfinished event
            // or activity group makes the day OPEN, and everything else is CLOSED.
            val state = when {
                isEmpty || isHiddenBlankDay -> WeekPagerDayView.WeekDayIndicatorState.INVISIBLE
                // In the fallback branch, a group with no goal and nothing planned is open only
                // when it has neither logged nor completed items.
                events.any { !it.isDone() } || activities.any {
                    when {
                        // With a goal, the group stays open until the done count reaches it. For
                        // example, goal 3 with 2 done is open, and goal 3 with 3 done is not.
                        it.hasActivityGoal() -> it.doneActivityCount < it.activityGoal
                        // Without a goal but with planned work, a mismatch in either count keeps
                        // the group open. For example, 2 of 2 activities done but 0 of 1 workouts
                        // done is open.
                        it.plannedActivityCount > 0 || it.hasPlannedWorkout() ->
                            it.plannedActivityCount != it.doneActivityCount ||
                                it.plannedWorkoutCount != it.doneWorkoutCount
                        else -> it.loggedItemCount <= 0 && it.completedItemCount <= 0
                    }
                } -> WeekPagerDayView.WeekDayIndicatorState.OPEN
                else -> WeekPagerDayView.WeekDayIndicatorState.CLOSED
            }

            result[dayTimestamp] = state
        }

        return result
    }
}
