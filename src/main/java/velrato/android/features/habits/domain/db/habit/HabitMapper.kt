/*
 * Converts habits between table rows read through CursorHelper, the service's JSON models and
 * ContentValues for writes. Rows and ContentValues keep times in millis, while JSON carries
 * seconds, so only fromJsonModel multiplies by 1000. A JSON end of 0 means no end, and fetched
 * habits get completion times of 0 millis rather than null.
 */
package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.api.HabitJsonModel
import velrato.android.features.habits.domain.model.habit.Habit

/** Reads habits from the habit table and from the server's JSON; writes them as content values. */
object HabitMapper : Mapper.CursorMapper<Habit> {

    /**
     * Columns are read by name. The completion times and the end stay null when their column is
     * null, and a null type becomes an empty string. Only 1 counts as true for enabled and dirty.
     */
    override fun fromCursor(cursor: Cursor): Habit = Habit(
        localId = CursorHelper.getLong(cursor, HabitTable.LOCAL_ID),
        remoteId = CursorHelper.getString(cursor, HabitTable.REMOTE_ID),
        userId = CursorHelper.getLong(cursor, HabitTable.USER_ID),
        typeTechnicalValue = CursorHelper.getString(cursor, HabitTable.TYPE).orEmpty(),
        enabled = CursorHelper.getInt(cursor, HabitTable.ENABLED) == 1,
        dailyGoal = CursorHelper.getFloat(cursor, HabitTable.DAILY_GOAL),
        preferredDays = daysFrom(CursorHelper.getString(cursor, HabitTable.PREFERRED_DAYS)),
        timestampLatestDayCompleted = CursorHelper.getLongOrNull(cursor, HabitTable.LATEST_DAY_COMPLETED)?.let { Timestamp.fromMillis(it) },
        timestampLatestWeekCompleted = CursorHelper.getLongOrNull(cursor, HabitTable.LATEST_WEEK_COMPLETED)?.let { Timestamp.fromMillis(it) },
        created = Timestamp.fromMillis(CursorHelper.getLong(cursor, HabitTable.CREATED)),
        timestampEnd = CursorHelper.getLongOrNull(cursor, HabitTable.TIMESTAMP_END)?.let { Timestamp.fromMillis(it) },
        modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, HabitTable.MODIFIED)),
        dirty = CursorHelper.getInt(cursor, HabitTable.DIRTY) == 1
    )

    /** The server sends times in seconds; a fetched habit is in sync. */
    fun fromJsonModel(model: HabitJsonModel): Habit = Habit(
        localId = null,
        remoteId = model.guid,
        userId = model.user_id,
        typeTechnicalValue = model.type,
        enabled = model.enabled == 1,
        dailyGoal = model.daily_goal,
        preferredDays = daysFrom(model.preferred_days),
        timestampLatestDayCompleted = Timestamp.fromMillis(0L),
        timestampLatestWeekCompleted = Timestamp.fromMillis(0L),
        created = Timestamp.fromMillis(model.timestamp_created * 1000),
        timestampEnd = model.timestamp_end.takeIf { it > 0 }?.let { Timestamp.fromMillis(it * 1000) },
        modified = Timestamp.fromMillis(model.timestamp_modified * 1000),
        dirty = false
    )

    /**
     * Models without a guid are dropped, so every returned habit has a remote id. For example,
     * three models with one null guid give two habits.
     */
    fun fromJsonModels(models: List<HabitJsonModel>): List<Habit> = models.filter { it.guid != null }.map { fromJsonModel(it) }

    /**
     * LOCAL_ID is left out, so an insert gets a new autoincrement id and an update by local id
     * keeps its row. Null times are written as SQL NULL.
     */
    fun toContentValues(habit: Habit): ContentValues = ContentValues().apply {
        put(HabitTable.REMOTE_ID, habit.remoteId)
        put(HabitTable.USER_ID, habit.userId)
        put(HabitTable.TYPE, habit.typeTechnicalValue)
        // Flags are stored as 1/0 to match the == 1 checks in fromCursor.
        put(HabitTable.ENABLED, if (habit.enabled) 1 else 0)
        put(HabitTable.DAILY_GOAL, habit.dailyGoal)
        // daysFrom reads this string back, so the day values it writes must be the ones
        // Habit.Day.value matches.
        put(HabitTable.PREFERRED_DAYS, habit.getPreferredDaysTechnicalString())
        put(HabitTable.LATEST_DAY_COMPLETED, habit.timestampLatestDayCompleted?.getMillis())
        put(HabitTable.LATEST_WEEK_COMPLETED, habit.timestampLatestWeekCompleted?.getMillis())
        put(HabitTable.CREATED, habit.created.getMillis())
        put(HabitTable.TIMESTAMP_END, habit.timestampEnd?.getMillis())
        put(HabitTable.MODIFIED, habit.modified.getMillis())
        put(HabitTable.DIRTY, if (habit.dirty) 1 else 0)
    }

    /** "mo,we,fr" gives Monday, Wednesday and Friday; unknown parts are dropped. */
    fun daysFrom(value: String?): Set<Habit.Day> =
        value.orEmpty().split(",").mapNotNull { part -> Habit.Day.entries.firstOrNull { it.value == part.trim() } }.toSet()
}
