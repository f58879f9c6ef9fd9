package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.content.Context
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import javax.inject.Inject
import kotlin.math.roundToInt
import rx.Single

/**
 * The items of the diary, day by day: a divider where the month changes, the day's header, the
 * day's club events, its workouts (plan days), single activities, video workouts and steps, and on
 * today the habits that are logged by hand.
 */
class DiaryItemInteractor @Inject constructor() {

    @Inject
    lateinit var repository: DiaryActivityItemRepository

    @Inject
    lateinit var eventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var videoWorkoutItemInteractor: DiaryVideoWorkoutItemInteractor

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var progressLoggingInteractor: ProgressLoggingInteractor

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var clubFeatures: ClubFeatures

    fun getFirstAndLastDiaryDay(): Single<ArrayList<Timestamp>> = repository.getFirstAndLastDiaryDay()

    /**
     * The days with entries from [start] to [end]. [shownDay] is the day next to this page that is
     * already shown (after it when [isFuture], before it otherwise); a month divider separates the
     * page from it when their months differ.
     */
    suspend fun getDiaryItems(start: Timestamp, end: Timestamp, shownDay: Timestamp?, isFuture: Boolean): MutableList<ListItem> {
        val infosPerDay = if (clubFeatures.isNonFitnessClub()) {
            emptyMap()
        } else {
            repository.getDiaryDayInfoList(start, end).groupBy { it.timestamp.startOfDay().getMillis() }
        }
        val eventsPerDay = if (clubFeatures.hasAnyScheduleFeature()) {
            eventItemInteractor.getDiaryEventItems(start, end).groupBy { it.timestamp.startOfDay().getMillis() }
        } else {
            emptyMap()
        }

        val items = ArrayList<ListItem>()
        var previousDay: Timestamp? = if (isFuture) shownDay else null
        for (dayMillis in (infosPerDay.keys + eventsPerDay.keys).sorted()) {
            val day = Timestamp.fromMillis(dayMillis)
            if (previousDay != null && !day.isSameMonth(previousDay)) items.add(createHeaderItem(day))
            items.add(DiaryHeaderItem(day))
            items.addAll(eventsPerDay[dayMillis].orEmpty())
            items.addAll(mapDayItems(day, infosPerDay[dayMillis].orEmpty()))
            previousDay = day
        }
        if (!isFuture && shownDay != null && previousDay != null && !shownDay.isSameMonth(previousDay)) {
            items.add(createHeaderItem(shownDay))
        }
        return items
    }

    /** The rows of a day without entries: its header and the empty row. */
    fun createDayItems(day: Timestamp): List<ListItem> = listOf(DiaryHeaderItem(day.startOfDay()), DiaryEmptyItem())

    /** The divider of the month of [day]. */
    fun createHeaderItem(day: Timestamp): ListItem = DiaryMonthDividerItem(day.startOfDay())

    /** The workout (plan day) of [workoutId] (its local plan instance) on [date], if it has one. */
    suspend fun loadWorkoutItem(date: Timestamp, workoutId: Long?, workoutDayId: Int?): DiaryWorkoutItem? =
        repository.getDiaryDayInfoList(date, date)
            .filter { it.isPlan && it.localPlanInstanceId == workoutId && (workoutDayId == null || it.dayId == workoutDayId) }
            .map { workoutItem(it) }
            .firstOrNull()

    private suspend fun mapDayItems(day: Timestamp, infos: List<DiaryDayInfo>): List<ListItem> {
        val items = ArrayList<ListItem>()
        var steps = 0
        infos.forEach { info ->
            when {
                info.isPlan -> items.add(workoutItem(info))
                info.amountOfSingleActivities > 0 -> items.add(
                    DiaryActivitiesItem(
                        true,
                        info.timestamp,
                        info.amountOfSingleActivities,
                        info.amountOfDoneActivities,
                        info.amountOfExternalActivities,
                        info.singleActivityThumbs,
                        info.activityName,
                        info.trainingSessionGuid,
                        info.timestampCompleted > 0,
                        !info.heartRate.isNullOrEmpty(),
                        false,
                        false,
                        false
                    )
                )
            }
            items.addAll(videoWorkoutItemInteractor.getDiaryVideoWorkoutItems(info))
            steps += info.totalSteps
        }
        if (steps > 0) {
            // The goal is that of the member's steps habit, when it runs without an end.
            val stepsHabit = habitRepository.findActiveDailyHabits(day).firstOrNull { it.getHabitType() == HabitType.STEPS }
            val goal = stepsHabit?.takeIf { it.hasNoEnd() }?.dailyGoal?.roundToInt() ?: 0
            items.add(DiaryStepsItem(day, steps, null, goal))
        }
        if (day.isToday()) items.addAll(manualHabitItems(day))
        return items
    }

    /** Today's habits that are logged by hand, each with today's value and its goal. */
    private suspend fun manualHabitItems(day: Timestamp): List<ListItem> =
        habitRepository.findActiveDailyHabits(day)
            .filter { it.getHabitType().hasManualInput && it.hasNoEnd() }
            .sortedBy { it.typeTechnicalValue }
            .map { habit ->
                val habitWeek = habitWeekInteractor.getHabitWithDailyGoalsForWeekByType(habit.getHabitType(), day.withTime(0, 0, 0), false)
                val today = habitWeek.days.find { it.day.isToday() }
                val dailyGoal = today?.let { "${it.value.formatTrimmed(2)}/${habitWeek.habit.getGoalText(context)}" } ?: ""
                val metricDefinition = progressLoggingInteractor.findBodyMetricDefinition(habit.getHabitType().connectedBodyMetricType!!)
                DiaryHabitItem(habit, metricDefinition?.defaultValue ?: 0f, today?.value ?: 0f, dailyGoal)
            }

    private fun workoutItem(info: DiaryDayInfo): DiaryWorkoutItem {
        val dayNames = info.dayNames?.split(',')?.map { it.trim() }.orEmpty()
        return DiaryWorkoutItem(
            true,
            info.timestamp,
            info.amountOfActivitiesInPlan,
            info.amountOfDoneActivities,
            info.amountOfExternalActivities,
            info.localPlanInstanceId ?: 0L,
            info.remotePlanInstanceId ?: 0L,
            info.dayId,
            info.planName.orEmpty(),
            info.planThumb.orEmpty(),
            info.dayId,
            dayNames.size,
            dayNames.getOrNull(info.dayId - 1),
            info.planDescription.orEmpty(),
            info.trainingSessionGuid,
            info.timestampCompleted > 0,
            !info.heartRate.isNullOrEmpty(),
            false,
            false
        )
    }
}
