/*
 * Builds the ordered row list for one diary day out of per-day maps that were computed earlier. It
 * adds a header row, then the day's events, then rows for each activity group. It then adds one
 * combined steps row and, for today only, rows for habits that are logged by hand. Last, it sorts
 * every row and decides which rows span the full grid. The injected interactors supply the video
 * workout rows, the weekly habit goals and the body metric defaults, and the context formats the
 * goal text. Every lateinit field must be injected before mapToDiaryDayItems runs, or reading it
 * throws.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.content.Context
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import javax.inject.Inject
import kotlin.math.roundToInt

open class DiaryItemMapper {

    @Inject
    lateinit var diaryVideoWorkoutItemInteractor: DiaryVideoWorkoutItemInteractor

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var progressLoggingInteractor: ProgressLoggingInteractor

    /**
     * Maps the given day to a list of diary day items.
     *
     * @param dayTimestamp is the day timestamp that we want to retrieve.
     * @param isNewlyAdded is passed on to the created activity items.
     */
    suspend fun mapToDiaryDayItems(
        dayTimestamp: Long,
        eventList: Map<Long, List<DiaryEventItem>>,
        diaryDayActivityGroupMap: Map<Long, List<DiaryDayActivityGroup>>,
        habitDoneMap: Map<Long, Set<Long>>,
        habits: List<Habit>,
        showHeaders: Boolean,
        isNewlyAdded: Boolean
    ): List<ListItem> {
        // The order rows are added in only matters as a tie-breaker, because the sortWith at the
        // end is stable and keeps insertion order among equal keys.
        val items = mutableListOf<ListItem>()
        if (showHeaders) {
            items.add(DiaryHeaderItem(Timestamp.create(dayTimestamp)))
        }
        val events = eventList[dayTimestamp]
        val dayActivityGroups = diaryDayActivityGroupMap[dayTimestamp]

        if (events != null) {
            items.addAll(events)
        }

        var totalStepsCounted = 0
        var stepsExternalOrigin: ExternalOrigin? = null

        // The video check sits outside the when, so one group can add video workout rows and also
        // a habit row or an activity row.
        dayActivityGroups?.forEach { dayActivityGroup ->
            if (dayActivityGroup.isVideoWorkout()) { // We show VOD items in this case
                val vodItems =
                    diaryVideoWorkoutItemInteractor.getDiaryVideoWorkoutItems(dayActivityGroup, isNewlyAdded)
                items.addAll(vodItems)
            }
            when {
                dayActivityGroup.isHabit() -> {
                    // Dealing with habits
                    val doneHabits = habitDoneMap[dayActivityGroup.habitId]
                    var habitOrder = 0
                    var habitDone = 0
                    // habitOrder is the 1-based position of this group's timestamp in the
                    // iteration order of the habit's done set, and habitDone is the size of that
                    // set. For example, with {t1, t2, t3} and a group matching t2, the values are
                    // 2 and 3. If nothing matches, or the habit has no entry, both stay 0.
                    if (doneHabits != null) { // find the index of this group's timestamp to get its order and the total done
                        val currentHabitTimestamp =
                            doneHabits.firstOrNull {
                                Timestamp.create(it).isSameAs(dayActivityGroup.timestamp)
                            }
                        if (currentHabitTimestamp != null) {
                            val offset: Int =
                                doneHabits.indexOf(currentHabitTimestamp)
                            habitOrder = offset + 1
                            habitDone = doneHabits.size
                        }
                    }
                    // This is null when the list is empty or milestoneIndex falls outside it;
                    // getOrNull avoids an index exception.
                    val milestoneDescription = if(dayActivityGroup.milestoneDescriptions.isNotEmpty()) dayActivityGroup.milestoneDescriptions.getOrNull(dayActivityGroup.milestoneIndex) else null
                    items.add(
                        DiaryWorkoutItem(
                            isNewlyAdded,
                            dayActivityGroup.timestamp,
                            dayActivityGroup.totalVolume,
                            dayActivityGroup.totalDuration,
                            dayActivityGroup.totalCalories,
                            dayActivityGroup.habitId,
                            dayActivityGroup.habitName,
                            dayActivityGroup.milestoneIndex,
                            dayActivityGroup.goalRegularity,
                            dayActivityGroup.activityType,
                            habitOrder,
                            habitDone,
                            milestoneDescription,
                            dayActivityGroup.subtitle,
                            dayActivityGroup.color,
                            dayActivityGroup.isGrouped,
                            dayActivityGroup.isLocked,
                            true, // isDone
                            false
                        )
                    )
                }
                else -> {
                    // A GPS path wins over a training session. A group with neither adds no row
                    // here, but it can still add a calories row or count toward steps below.
                    if (dayActivityGroup.gpsPath.isNotEmpty()) {
                        items.add(
                            DiaryGpsPathActivityItem(
                                isNewlyAdded,
                                dayActivityGroup.timestamp,
                                dayActivityGroup.averagePace,
                                dayActivityGroup.distance,
                                dayActivityGroup.color,
                                dayActivityGroup.isGrouped,
                                dayActivityGroup.isLocked,
                                dayActivityGroup.gpsPath,
                                dayActivityGroup.isIndoor
                            )
                        )
                    } else if (dayActivityGroup.trainingSessionGuid > 0) {
                        items.add(
                            DiaryActivitiesItem(
                                isNewlyAdded,
                                dayActivityGroup.timestamp,
                                dayActivityGroup.trainingSessionGuid,
                                dayActivityGroup.totalDuration,
                                dayActivityGroup.totalCalories,
                                dayActivityGroup.averageHeartRate,
                                dayActivityGroup.averagePace,
                                dayActivityGroup.color,
                                dayActivityGroup.isGrouped,
                                dayActivityGroup.isLocked,
                                false,
                                true,
                                false
                            )
                        )
                    }
                    val externalOriginTechnicalName = dayActivityGroup.externalOriginTechnicalName
                    // This check is independent of the GPS and session branches, so a group with a
                    // path and calories produces two rows.
                    if (dayActivityGroup.totalCalories > 0) {
                        val externalOrigin = ExternalOrigin.fromTechnicalName(externalOriginTechnicalName)
                        items.add(
                            DiaryExternalActivitiesItem(
                                dayActivityGroup.timestamp,
                                dayActivityGroup.totalCalories,
                                dayActivityGroup.externalActivityTypes,
                                dayActivityGroup.externalOriginName,
                                externalOrigin,
                                dayActivityGroup.color,
                                dayActivityGroup.isLocked
                            )
                        )
                    }
                    // Steps from all non-habit groups are summed into one row, and the origin
                    // comes from the first group that has steps. For example, groups with 3000 and
                    // 4500 steps give a single row of 7500 labeled with the first group's origin.
                    if (dayActivityGroup.steps > 0) {
                        if (stepsExternalOrigin == null) {
                            stepsExternalOrigin = ExternalOrigin.fromTechnicalName(externalOriginTechnicalName)
                        }
                        totalStepsCounted += dayActivityGroup.steps
                    }
                }
            }
        }

        if (totalStepsCounted > 0) {
            // Only the first STEPS habit is considered, and only if it has no end. Otherwise the
            // goal falls back to 0.
            val stepsHabit = habits.firstOrNull { habit ->
                habit.getHabitType() == HabitType.STEPS
            }?.takeIf { habit ->
                habit.hasNoEnd()
            }
            val stepsGoalPerDay = stepsHabit?.dailyGoal?.roundToInt() ?: 0
            items.add(DiaryStepsItem(Timestamp.create(dayTimestamp), totalStepsCounted, stepsExternalOrigin, stepsGoalPerDay))
        }

        val dayAsTimestamp = Timestamp.create(dayTimestamp)

        // Add habits that are manually logged when viewing today
        val habitsToLog = habits.filter { it.getHabitType().hasManualInput }.sortedBy { it.typeTechnicalValue }
        // Rows for habits logged by hand appear only when the day being mapped is today. They are
        // sorted by typeTechnicalValue so their relative order stays stable.
        if (habitsToLog.isNotEmpty() && dayAsTimestamp.isToday()) {
            habitsToLog.forEach { habit ->
                if (!habit.hasNoEnd()) {
                    return@forEach
                }
                val habitType = habit.getHabitType()
                val habitWeek = habitWeekInteractor.getHabitWithDailyGoalsForWeekByType(
                    habitType,
                    dayAsTimestamp.withTime(0, 0, 0),
                    false
                )
                // The goal text joins today's value, trimmed to at most 2 decimals, with the
                // habit's goal text, separated by a slash. If the week or today's entry is
                // missing, it falls back to an empty string.
                val dailyGoal = habitWeek?.days?.find { day -> day.day.isToday() }?.let {
                    val dailyGoalText = it.value.formatTrimmed(2)
                    "$dailyGoalText/${habitWeek.habit.getGoalText(context)}"
                } ?: ""
                // This throws if a habit type with manual input has no connected body metric type.
                val metricType = habit.getHabitType().connectedBodyMetricType!!
                val metricDefinition = progressLoggingInteractor.findBodyMetricDefinition(metricType)
                items.add(
                    DiaryHabitItem(
                        habit,
                        metricDefinition?.defaultValue ?: 0f,
                        habitWeek?.currentDayValue ?: 0f,
                        dailyGoal
                    )
                )
            }
        }

        // The first key puts false before true, so rows that are not doable come first. The second
        // key is a float based on the view type, where the fractional offsets order rows within
        // one type without crossing into the next type.
        items.sortWith(
            compareBy(
                { it is DoableDiaryItem }, // Non-doable items come before doable items
                {
                    var order = it.getViewType().toFloat()
                    val isGpsItem = it is DiaryGpsPathActivityItem
                    if (isGpsItem) {
                        // GPS rows borrow the ACTIVITY view type so they sort among the ordinary
                        // activity rows.
                        order = DiaryViewType.ACTIVITY.toFloat()
                    }
                    if (it is DoableDiaryItem && it.isDone()) {
                        // Done rows move 10 places later. For example, a doable row of view type 3
                        // sorts at 13 once done, which puts it after undone rows.
                        order += 10f
                    }
                    when {
                        // Items linked to a training session sort slightly earlier
                        it is DiaryActivitiesItem && it.trainingSessionGuid != null ||
                            isGpsItem && (it as DiaryGpsPathActivityItem).gpsPathId != null ||
                            it is DiaryWorkoutItem && it.trainingSessionGuid != null ||
                            it is DiaryExternalActivitiesItem && it.trainingSessionGuid != null -> {
                            // Subtracting 0.5 places a row just ahead of others of the same type,
                            // and the +0.5 below places it just after them. For example, type 4
                            // becomes 3.5 or 4.5, so it stays between types 3 and 5.
                            order -= 0.5f
                        }
                        // VOD video items sort slightly later
                        it is DiaryVideoWorkoutItem && it.contentType == VideoWorkoutContentType.VOD_VIDEO -> order += 0.5f
                    }

                    order
                }
            )
        )

        // Determine which items render as a full grid (single column) vs halved (two columns)
        var previousNewlyAddedStatus = false
        // Only DiaryDayItem rows are touched. A header sets the flag, so the row right after it is
        // half width and clears the flag. Later rows are full width when headers are shown. For
        // example, header, A, B gives A half and B full. Without headers, every row is half width.
        // The header's own flag is left unchanged.
        items.filterIsInstance<DiaryDayItem>().forEach {
            when {
                it.getViewType() == DiaryViewType.HEADER -> previousNewlyAddedStatus = true
                !previousNewlyAddedStatus && showHeaders -> it.isFullGrid = true
                else -> {
                    it.isFullGrid = false
                    previousNewlyAddedStatus = false
                }
            }
        }

        return items
    }
}
