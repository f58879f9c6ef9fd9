/*
 * Reads the current user's rows from the habit table and maps each cursor to Habit objects with
 * HabitMapper; one method also rewrites rows. A row counts as active on a day when it was created
 * by the end of that day and its timestamp_end is after the start of that day, or is null or 0.
 * The week lookups combine these per-day checks with newest-row-per-type checks for weekly types.
 * The correction path reads each type's rows oldest first, fills in missing end times, and writes
 * the results back through ReplaceHabits. userDetails must be injected before any method that
 * reads the user id runs.
 */
package velrato.android.features.habits.domain.db.habit

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.mapCursorWith
import velrato.android.common.extensions.parallelForEach
import velrato.android.features.habits.domain.db.habit.operation.ReplaceHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.logging.Logger
import javax.inject.Inject

class HabitRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    suspend fun findActiveDailyHabits(timestamp: Timestamp): List<Habit> {
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userDetails.getUserId())
        builder.and("created")
        // The end of the given day is the upper bound on creation time; rows created later that
        // day still count.
        builder.compare("<=", timestamp.endOfDay().getMillis().toString())
        builder.appendRaw(" AND (timestamp_end > ${timestamp.withTime(0, 0, 0).getMillis()}")
        builder.or("timestamp_end")
        builder.isNull()
        builder.or("timestamp_end")
        builder.isEqualTo(0)
        builder.appendRaw(")")
        // Only the newest active row of each type is kept, and the query groups by type, so at
        // most one row comes back per type.
        builder.appendRaw(
            " AND created = (SELECT MAX(h2.created) FROM habit h2 WHERE h2.user_id = habit.user_id" +
                " AND h2.type = habit.type AND h2.created <= ${timestamp.endOfDay().getMillis()}" +
                " AND (h2.timestamp_end > ${timestamp.withTime(0, 0, 0).getMillis()}" +
                " OR h2.timestamp_end IS NULL OR h2.timestamp_end = 0))"
        )
        builder.groupBy("type")
        builder.orderBy("created DESC")
        // Rows are returned newest first, one per type.
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper)
    }

    suspend fun findActiveWeeklyHabits(timestamp: Timestamp): List<Habit> {
        // Unlike the daily query, created may reach the end of the week, but timestamp_end is
        // still compared with the start of the given day. If two rows of a type share the same max
        // created, the join returns both.
        val query = """
        SELECT h.*
        FROM habit h
        INNER JOIN (
            SELECT type, MAX(created) as max_created
            FROM habit
            WHERE user_id = ${userDetails.getUserId()}
              AND created <= ${timestamp.endOfWeek().getMillis()}
              AND (timestamp_end > ${timestamp.withTime(0, 0, 0).getMillis()} OR timestamp_end IS NULL OR timestamp_end = 0)
            GROUP BY type
        ) latest_habits ON h.type = latest_habits.type AND h.created = latest_habits.max_created
        ORDER BY h.created DESC;
    """.trimIndent() + "\n"

        val builder = SqlQueryBuilder()
        builder.rawQuery(query)
        val sqlQuery = builder.build()

        // The SQL is passed to the builder whole, so it includes the user id and the millis
        // already inserted into the string.
        return SelectDatabaseOperation(query = sqlQuery).execute().mapCursorWith(HabitMapper)
    }

    suspend fun findByRemoteId(remoteId: String?): Habit? {
        // A null id returns null without querying.
        if (remoteId == null) {
            return null
        }
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("remote_id")
        builder.isEqualTo(remoteId)
        // If several rows share the remote id, only the first row the cursor returns is used.
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper).firstOrNull()
    }

    suspend fun findByTypeInDay(timestamp: Timestamp, type: HabitType): Habit? {
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userDetails.getUserId())
        builder.and("created")
        builder.compare("<=", timestamp.endOfDay().getMillis().toString())
        builder.and("type")
        builder.isEqualTo(type.technicalValue)
        builder.appendRaw(" AND (timestamp_end > ${timestamp.withTime(0, 0, 0).getMillis()}")
        builder.or("timestamp_end")
        builder.isNull()
        builder.or("timestamp_end")
        builder.isEqualTo(0)
        builder.appendRaw(")")
        // Newest first, so firstOrNull gives the latest row of this type that is active on that
        // day.
        builder.orderBy("created DESC")
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper).firstOrNull()
    }

    /**
     * This does not filter on enabled or timestamp_end. It returns the oldest row of the type for
     * the given userId rather than for userDetails.
     */
    suspend fun findFirstEnabledByType(type: HabitType, userId: Int): Habit? {
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userId)
        builder.and("type")
        builder.isEqualTo(type.technicalValue)
        builder.orderBy("created ASC")
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper).firstOrNull()
    }

    suspend fun findForWeek(timestamp: Timestamp): List<Habit> {
        // The two lists are joined without removing duplicates, and the daily results come first.
        return findActiveDailyHabits(timestamp) + findActiveWeeklyHabits(timestamp)
    }

    fun findWithDayNumberInWeek(timestamp: Timestamp, types: Array<HabitType>): LinkedHashMap<Int, Habit>? {
        val habits = linkedMapOf<Int, Habit>()
        // Keys are day offsets from the start of the week, where 0 is the first day and 6 the
        // last.
        types.forEachParallel { type ->
            if (!type.isWeeklyHabit) {
                (0..6).parallelForEach { dayNumber ->
                    val dayTimestamp = timestamp.startOfWeek().plusDays(dayNumber)
                    // Days with no active row of this type get no entry in the map.
                    findByTypeInDay(dayTimestamp, type)?.let { habit ->
                        habits[dayNumber] = habit
                    }
                }
            } else {
                // A weekly habit applies to every day of the week
                findByTypeInWeek(timestamp, type)?.let { habit ->
                    for (dayNumber in 0..6) {
                        habits[dayNumber] = habit
                    }
                }
            }
        }
        // The map is keyed by day number alone, so a day holds one habit even when several types
        // are passed.
        return habits
    }

    suspend fun getAllHabitsByType(type: HabitType): List<Habit> {
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userDetails.getUserId())
        builder.and("type")
        builder.isEqualTo(type.technicalValue)
        // Oldest first. The correction code depends on this order when it treats the next element
        // as the successor.
        builder.orderBy("created ASC")
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper)
    }

    suspend fun getHasHabitsHistory(): Boolean {
        val builder = SqlQueryBuilder()
        builder.selectCount()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userDetails.getUserId())
        val query = builder.build()
        val cursor = SelectDatabaseOperation(query = query).execute()
        // A count query returns one row. Its value is read from the column named "count", and the
        // cursor is closed before the method returns.
        cursor.moveToFirst()
        val count = CursorHelper.getInt(cursor, "count")
        cursor.close()
        return count > 0
    }

    /**
     * Expects habits of one type in ascending created order. Every copy gets dailyGoal 0, no
     * preferred days and modified set to now.
     */
    suspend fun replaceHabitsWithCorrectedTimestamps(habits: List<Habit>) {
        val correctedHabits = mutableListOf<Habit>()

        habits.forEachIndexed { index, habit ->
            if (habit.enabled) {
                Logger.log("HABIT CORR HABIT ENABLED")
                // Each enabled row ends where the next one begins. For example, with enabled rows
                // A (t1), B (t2) and C (t3), A gets end t2 and B gets end t3. C is last, so it is
                // not added and is not passed to ReplaceHabits.
                if (index + 1 < habits.size) {
                    val timestampEnd = habits[index + 1].created
                    correctedHabits.add(
                        habit.copy(
                            dailyGoal = 0.0f,
                            preferredDays = emptySet(),
                            timestampEnd = timestampEnd,
                            modified = Timestamp.Factory.now()
                        )
                    )
                }
            } else {
                Logger.log("HABIT CORR HABIT DISABLED")
                // A disabled row is turned back into an enabled row that ends at the moment it was
                // last modified.
                val timestampEnd = habit.modified
                correctedHabits.add(
                    habit.copy(
                        enabled = true,
                        dailyGoal = 0.0f,
                        preferredDays = emptySet(),
                        timestampEnd = timestampEnd,
                        modified = Timestamp.Factory.now()
                    )
                )
            }
        }

        val replaceHabitsAction = ReplaceHabits(
            habits = correctedHabits
        )
        // Only the corrected copies are handed over; rows that were skipped stay as they are.
        replaceHabitsAction.execute()
    }

    suspend fun performHabitTimestampEndCorrectionIfNeeded() {
        // Only these three types are checked.
        val habitTypes = listOf(HabitType.CARDIO, HabitType.STEPS, HabitType.STRENGTH)
        for (habitType in habitTypes) {
            val habitsForType = getAllHabitsByType(habitType)
            Logger.log("HABIT CORR: ${habitType.technicalValue}")
            // With no rows for a type, nothing is done for it.
            val lastHabit = habitsForType.lastOrNull()
            if (lastHabit != null) {
                // Determine if correction is needed
                var correctionNeeded = false

                // Check if the last habit is enabled
                if (!(lastHabit.enabled)) {
                    correctionNeeded = true
                    Logger.log("HABIT Correction needed: The last habit is not enabled.")
                } else {
                    // Check if all previous habits have a timestampEnd
                    for (habit in habitsForType.dropLast(1)) {
                        // A null end counts as missing, and so does one at or below 0. For
                        // example, for rows [A end 0, B enabled], A triggers the correction.
                        if ((habit.timestampEnd?.getMillis() ?: 0L) <= 0L) {
                            correctionNeeded = true
                            Logger.log("HABIT Correction needed: Not all previous habits have a timestampEnd.")
                            break
                        }
                    }
                }

                // Perform correction if needed
                if (correctionNeeded) {
                    // The whole list for the type is rewritten, including rows that already had
                    // valid end times.
                    replaceHabitsWithCorrectedTimestamps(habitsForType)
                } else {
                    Logger.log("HABIT No correction needed.")
                }
            }
        }
    }

    private suspend fun findByTypeInWeek(timestamp: Timestamp, type: HabitType): Habit? {
        val builder = a_2.selectAllQuery()
        builder.from("habit")
        builder.where("user_id")
        builder.isEqualTo(userDetails.getUserId())
        builder.and("created")
        builder.compare("<=", timestamp.endOfWeek().getMillis().toString())
        builder.and("type")
        builder.isEqualTo(type.technicalValue)
        // Unlike findByTypeInDay, there is no timestamp_end filter here, so the newest row created
        // by the end of the week is returned even if it has ended.
        builder.orderBy("created DESC")
        return SelectDatabaseOperation(query = builder.build()).execute().mapCursorWith(HabitMapper).firstOrNull()
    }
}
