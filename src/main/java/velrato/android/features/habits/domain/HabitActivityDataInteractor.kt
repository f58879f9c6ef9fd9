/*
 * Turns stored activities into per-day habit progress and groups the days into HabitWeek lists.
 * getProgressByType picks a measure for each habit type: step totals, exercise counts, or minutes
 * from mapToDoneUndone, which asks ActivityDurationCalculator for each activity's duration.
 * mapToHabitWeeks loads a whole week in one query and splits it by date key, while
 * mapToHabitWeeksWithDailyGoals queries each day separately and can use a different habit per day.
 * The injected fields are set after construction and must be in place before any method runs.
 */
package velrato.android.features.habits.domain

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.domain.model.habitactivity.HabitActivity
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import helpers.timestampFromCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class HabitActivityDataInteractor @Inject constructor() {

    /**
     * These lateinit fields are filled by injection; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    internal lateinit var habitFactory: HabitFactory

    @Inject
    internal lateinit var habitActivityRepository: HabitActivityRepository

    @Inject
    internal lateinit var activityRepository: ActivityRepository

    @Inject
    internal lateinit var userDetails: UserDetails

    /**
     * Collects the start-of-day timestamps of the current user's activities modified after
     * modifiedAfter; activities without a timestamp are dropped, and repeated days are kept once,
     * in first-seen order.
     */
    suspend fun getStreakWeeksToFixByActivities(modifiedAfter: Long): List<Timestamp> {
        val ts = activityRepository.findModifiedAfter(modifiedAfter, userDetails.userId).mapNotNull {
            it.timestamp?.toStartOfDay()
        }.distinct()

        return ts
    }

    /**
     * Returns completed to scheduled for one day's activities; the unit depends on the type, and
     * types without a branch give 0f to 0f.
     */
    fun getProgressByType(
        habitType: HabitType,
        activities: List<HabitActivity>,
    ): Pair<Float, Float> = when (habitType) {
        HabitType.STEPS -> {
            // Only tracked activities with positive steps are summed, so the !! cannot meet null,
            // and the second value is always 0f: tracked 3000 and 2000 steps plus an untracked 500
            // give 5000f to 0f.
            val completed = activities.filter {
                it.activity.isTracked && (it.activity.steps ?: 0) > 0
            }.sumOf { it.activity.steps!! }
            completed.toFloat() to 0f
        }

        // Counts exercises, not time: a tracked strength activity with 3 exercises and an
        // untracked one with 2 give 3f to 2f; other types are ignored.
        HabitType.STRENGTH -> {
            val completed =
                activities.filter { it.type == Type.STRENGTH }.filter { it.activity.isTracked }
                    .fold(0f) { acc, a ->
                        acc + a.activity.exercises.size
                    }
            val scheduled =
                activities.filter { it.type == Type.STRENGTH }.filter { !it.activity.isTracked }
                    .fold(0f) { acc, a ->
                        acc + a.activity.exercises.size
                    }
            completed to scheduled
        }

        HabitType.ADL -> {
            mapToDoneUndone(activities) {
                it.isCompleted
            }
        }

        HabitType.CARDIO -> {
            mapToDoneUndone(activities) {
                // The distance must be strictly above 4.5, so a cardio activity at exactly 4.5
                // counts toward neither value.
                it.type == Type.CARDIO &&
                    it.distance > 4.5
            }
        }

        HabitType.EXERCISE -> {
            // Strength, or cardio above 3, counts only with no steps, null taken as 0: cardio at
            // 3.5 with no steps counts, cardio at 5 with 1000 steps does not. Rest time is
            // included here.
            mapToDoneUndone(activities, requiresShowTargets = true) {
                with(it.type) {
                    (this == Type.STRENGTH || (this == Type.CARDIO && it.distance > 3f)) && (
                        it.activity.steps ?: 0
                        ) == 0
                }
            }
        }

        else -> {
            0f to 0f
        }
    }

    /**
     * Splits matching activities into tracked and untracked, sums each group's duration in minutes
     * and returns tracked to scheduled; an empty list gives 0f to 0f.
     */
    fun mapToDoneUndone(
        activities: List<HabitActivity>,
        requiresShowTargets: Boolean = false,
        predicate: (HabitActivity) -> Boolean,
    ): Pair<Float, Float> {
        val minutesTracked = activities.filter {
            predicate(it) && it.activity.isTracked
        }.fold(
            0f,
        ) { acc, habitActivity ->
            // Durations are calculated as cardio only for long cardio sessions or completed activities
            val type =
                if (!(
                    habitActivity.type == Type.CARDIO && habitActivity.distance > 4.5
                    ) &&
                    !habitActivity.isCompleted
                ) {
                    // For example an uncompleted cardio activity at distance 4.5 lands here and is
                    // timed as strength, while the same at 5 is timed as cardio.
                    Type.STRENGTH
                } else {
                    Type.CARDIO
                }
            val seconds = activityDurationCalculator.calculateDuration(
                activity = habitActivity.activity,
                type = type,
                includeRest = requiresShowTargets,
            ).inSeconds()
            // Float division keeps fractions: 90 seconds adds 1.5 minutes.
            acc + seconds / 60.0f
        }

        val minutesScheduled = activities.filter {
            predicate(it) && !it.activity.isTracked
        }.fold(
            0f,
        ) { acc, habitActivity ->
            val type =
                if (!(
                    habitActivity.type == Type.CARDIO && habitActivity.distance > 4.5
                    ) &&
                    !habitActivity.isCompleted
                ) {
                    Type.STRENGTH
                } else {
                    Type.CARDIO
                }
            val seconds = activityDurationCalculator.calculateDuration(
                activity = habitActivity.activity,
                type = type,
                includeRest = requiresShowTargets,
            ).inSeconds()
            acc + seconds / 60.0f
        }
        return minutesTracked to minutesScheduled
    }


    suspend fun mapToHabitWeeks(
        habits: List<Habit>,
        startDate: Timestamp,
    ): List<HabitWeek> {
        // Activities are fetched from the start of startDate to the end of the sixth day after it,
        // covering the whole week.
        val activities = habitActivityRepository.findActivitiesBetween(
            startDate.toStartOfDay(),
            startDate.toStartOfDay().plusDays(6).toEndOfDay(),
        )

        // Grouping by dateKey makes each day below a map lookup; a day finds its activities only
        // if their dateKey matches the yyyy-MM-dd text formatted for it.
        val activitiesByDate = mutableMapOf<String, MutableList<HabitActivity>>()

        activities.forEach { activity ->
            activitiesByDate.getOrPut(activity.dateKey) { mutableListOf() }
                .add(activity)
        }

        // One cursor serves all seven days: each pass reads it for the key and timestamp, then
        // moves it on a day at the bottom.
        val weekCalendar = Timestamp.toCalendar(startDate.toStartOfDay())
        // mutableMapOf keeps insertion order, so weeks follow the order of habits; habits equal to
        // each other share one entry and one longer list of days.
        val habitsWithDaysMapping: MutableMap<Habit, MutableList<HabitDay>> =
            mutableMapOf()

        repeat(7) {
            val dateKey = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.ENGLISH,
            ).format(weekCalendar.time)
            val dayActivities = activitiesByDate[dateKey] ?: emptyList()

            val timestamp = timestampFromCalendar(weekCalendar, Timestamp)

            // Every habit gets a HabitDay for every day, even when inactive then;
            // isHabitEnabledOnDay records that rather than skipping the day.
            habits.forEach { habit ->
                val (completed, goal) = getProgressByType(
                    habitType = habit.getHabitType(),
                    activities = dayActivities,
                )
                val isActiveOn = habit.isActiveOn(timestamp)
                HabitDay(
                    day = timestamp,
                    goal = habit.dailyGoal,
                    value = completed,
                    committedValue = goal,
                    isHabitEnabledOnDay = isActiveOn,
                ).also {
                    habitsWithDaysMapping.getOrPut(habit) { mutableListOf() }.add(it)
                }
            }

            weekCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        // With no habits the map stays empty and an empty list is returned.
        return habitsWithDaysMapping.map {
            HabitWeek(it.key, it.value)
        }
    }

    /**
     * habitsByDay is keyed by day index 0 to 6 counted from startDate; a day's own habit wins,
     * otherwise weekHabit is used, and a type that never gets a habit adds no week.
     */
    fun mapToHabitWeeksWithDailyGoals(
        habitTypes: List<HabitType>,
        habitsByDay: Map<Int, Habit>,
        createMissingHabits: Boolean,
        startDate: Timestamp,
    ): List<HabitWeek> {
        val habitWeeks = mutableListOf<HabitWeek>()

        // Habit types and days run through forEachParallel on one thread; each type fills its own
        // habitDays by day index, so the days keep their order whichever query finishes first.
        habitTypes.forEachParallel { habitType ->
            var weekHabit: Habit? = null
            // Days left null, when no habit exists and none is created, are dropped by
            // filterNotNull below.
            val habitDays = arrayOfNulls<HabitDay>(7)

            (0 until 7).forEachParallel { dayIndex ->
                habitsByDay[dayIndex]?.let { weekHabit = it }
                if (weekHabit == null) {
                    // Without a habit for this type, a default one is only made when asked for
                    if (!createMissingHabits) {
                        return@forEachParallel
                    }
                    // The created habit stays in weekHabit, so later days reuse it rather than
                    // creating another.
                    weekHabit = habitFactory.createHabitForType(habitType)
                }
                val dayHabit = habitsByDay[dayIndex] ?: weekHabit
                val date = startDate.toStartOfDay().plusDays(dayIndex)
                // Each day is fetched on its own, from its first to its latest time, unlike
                // mapToHabitWeeks, which loads the week at once.
                val dayActivities = habitActivityRepository.findActivitiesBetween(
                    date.withTime(0, 0, 0),
                    date.withLatestTime(),
                )
                val (completed, goal) = getProgressByType(habitType, dayActivities)
                // dayHabit cannot be null here: either the day had its own habit or weekHabit was
                // set above.
                val isActiveOn = dayHabit!!.isActiveOn(date)
                HabitDay(
                    day = date,
                    goal = dayHabit.dailyGoal,
                    value = completed,
                    committedValue = goal,
                    isHabitEnabledOnDay = isActiveOn,
                ).also {
                    habitDays[dayIndex] = it
                }
            }

            weekHabit?.let {
                // Each week added here is given the days of its own habit type, in day order.
                habitWeeks.add(HabitWeek(it, habitDays.filterNotNull()))
            }
        }

        return habitWeeks
    }

    /**
     * The weeks of the given habits, the week's habit standing for each of its days; where a type
     * has no habit and keepMissing is set, its default habit stands in.
     */
    fun mapToHabitWeeksWithDailyGoals(
        habits: Map<HabitType, Habit>,
        startDate: Timestamp,
        keepMissing: Boolean,
    ): List<HabitWeek> = habits.flatMap { (habitType, habit) ->
        mapToHabitWeeksWithDailyGoals(listOf(habitType), (0 until 7).associateWith { habit }, keepMissing, startDate.startOfWeek())
    }
}
