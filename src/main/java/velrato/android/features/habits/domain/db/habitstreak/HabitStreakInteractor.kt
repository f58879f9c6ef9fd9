package velrato.android.features.habits.domain.db.habitstreak

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDataJsonModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitUserData
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Computes each habit type's streaks: the run of kept periods (days for daily habits, weeks for
 * weekly ones) up to now, and the longest run. The period in progress only counts once it is
 * kept; it never breaks a run. Days the habit was not active on are passed over. The results are
 * cached in the prefs under "habit_streak_data_<type>".
 */
class HabitStreakInteractor @Inject constructor() {

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitStreakUpdateRepository: HabitStreakUpdateRepository

    @Inject
    lateinit var habitActivityDataInteractor: HabitActivityDataInteractor

    @Inject
    lateinit var habitBodyMetricDataInteractor: HabitBodyMetricDataInteractor

    private val adapter = MoshiInstance.moshi.adapter(HabitStreakDataJsonModel::class.java)

    /** The cached streaks of the type, or null before they were first computed. */
    fun getHabitUserData(habitType: HabitType): HabitUserData? {
        val json = VelratoAppBase.prefs.getString(key(habitType), "")
        if (json.isEmpty()) return null
        val streakData = try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            Logger.logException(e)
            null
        } ?: return null
        return HabitUserData(habitType.technicalValue, streakData)
    }

    fun getUserData(habitType: HabitType): HabitUserData? = getHabitUserData(habitType)

    /** Computes the type's streaks from its stored habits and data, and caches them. */
    suspend fun fetchStreakData(habitType: HabitType): HabitStreakDataJsonModel = withContext(Dispatchers.IO) {
        val streakData = calculateStreakData(habitType, loadPeriods(habitType), Timestamp.now())
        VelratoAppBase.prefs.setString(key(habitType), adapter.toJson(streakData))
        streakData
    }

    suspend fun updateHabitStreak(habitType: HabitType) {
        fetchStreakData(habitType)
    }

    /**
     * Recomputes the given type, or (null) every type that has habits and whose data changed since
     * the last run or that has no streaks yet; then empties the queue of change requests.
     */
    suspend fun updateHabitStreaks(habitType: HabitType?) {
        if (habitType != null) {
            fetchStreakData(habitType)
            return
        }
        val changed = HabitStreakDataEventType.entries.filter { habitStreakUpdateRepository.hasPendingUpdates(it) }
        HabitType.entries.forEach { type ->
            val needsUpdate = type.habitStreakDataEventType in changed || getHabitUserData(type) == null
            if (needsUpdate && habitRepository.getAllHabitsByType(type).isNotEmpty()) {
                try {
                    fetchStreakData(type)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
        changed.forEach { habitStreakUpdateRepository.clear(it) }
    }

    suspend fun update(habitType: HabitType?) = updateHabitStreaks(habitType)

    suspend fun updateStreaks(habitType: HabitType?) = updateHabitStreaks(habitType)

    /**
     * The type's periods from the newest back to the first week it had a habit: start of the
     * period and whether it was kept (null where the habit was not active).
     */
    private suspend fun loadPeriods(habitType: HabitType): List<Pair<Timestamp, Boolean?>> {
        val periods = mutableListOf<Pair<Timestamp, Boolean?>>()
        val now = Timestamp.now()
        var weekStart = now.startOfWeek()
        for (week in 0 until MAX_WEEKS) {
            val habitWeek = try {
                habitWeekInteractor.getHabitWithDailyGoalsForWeekByType(habitType, weekStart, false)
            } catch (e: NoSuchElementException) {
                null
            } ?: break
            if (habitType.isWeeklyHabit) {
                periods.add(weekStart to habitWeek.isWeekCompleted)
            } else {
                habitWeek.days.filter { !it.day.startOfDay().isAfter(now) }
                    .sortedByDescending { it.day.getMillis() }
                    .forEach { day -> periods.add(day.day.startOfDay() to if (day.isHabitEnabledOnDay) day.isGoalReached else null) }
            }
            weekStart = weekStart.plusDays(-7)
        }
        return periods
    }

    private fun key(habitType: HabitType) = "habit_streak_data_${habitType.technicalValue}"

    companion object {
        /** How far back streaks are followed: two years. */
        const val MAX_WEEKS = 104

        /**
         * Periods newest first, as loadPeriods gives them. The newest period is the one in
         * progress: kept, it counts; not kept, it is passed over.
         */
        fun calculateStreakData(habitType: HabitType, periods: List<Pair<Timestamp, Boolean?>>, now: Timestamp): HabitStreakDataJsonModel {
            val periodDays = if (habitType.isWeeklyHabit) 7 else 1
            val considered = if (periods.firstOrNull()?.second != true) periods.drop(1) else periods

            var currentStreak = 0
            var currentStreakStart = 0L
            for ((start, kept) in considered) {
                when (kept) {
                    true -> {
                        currentStreak++
                        currentStreakStart = start.getMillis()
                    }
                    false -> break
                    null -> Unit
                }
            }

            var longestStreak = 0
            var longestStart = 0L
            var longestEnd = 0L
            var run = 0
            var runStart = 0L
            for ((start, kept) in periods.reversed()) {
                when (kept) {
                    true -> {
                        if (run == 0) runStart = start.getMillis()
                        run++
                        if (run > longestStreak) {
                            longestStreak = run
                            longestStart = runStart
                            longestEnd = start.plusDays(periodDays - 1).endOfDay().getMillis()
                        }
                    }
                    false -> run = 0
                    null -> Unit
                }
            }
            // A longest run that is still going has no end yet.
            if (longestStreak > 0 && longestStreak == currentStreak && longestStart == currentStreakStart) longestEnd = 0L
            return HabitStreakDataJsonModel(currentStreak, currentStreakStart, longestStreak, longestStart, longestEnd, now.getMillis())
        }
    }
}
