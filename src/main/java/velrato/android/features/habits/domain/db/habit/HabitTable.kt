package velrato.android.features.habits.domain.db.habit

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The member's habits. A change of goal or days ends the current row (timestamp_end) and starts a
 * new one, so the rows of one type describe its history. Times in millis.
 */
class HabitTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table if not exists $TABLE ($LOCAL_ID integer primary key autoincrement, $REMOTE_ID text, " +
                "$USER_ID integer not null, $TYPE text not null, $ENABLED integer not null default 1, " +
                "$DAILY_GOAL real not null default 0, $PREFERRED_DAYS text, $LATEST_DAY_COMPLETED integer, " +
                "$LATEST_WEEK_COMPLETED integer, $CREATED integer not null, $TIMESTAMP_END integer, " +
                "$MODIFIED integer not null, $DIRTY integer not null default 0);"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Created whole; FitnessDatabase creates it at the version that brought habits.
    }

    companion object {
        const val TABLE = "habit"
        const val LOCAL_ID = "_id"
        const val REMOTE_ID = "remote_id"
        const val USER_ID = "user_id"
        const val TYPE = "type"
        const val ENABLED = "enabled"
        const val DAILY_GOAL = "daily_goal"
        const val PREFERRED_DAYS = "preferred_days"
        const val LATEST_DAY_COMPLETED = "timestamp_latest_day_completed"
        const val LATEST_WEEK_COMPLETED = "timestamp_latest_week_completed"
        const val CREATED = "created"
        const val TIMESTAMP_END = "timestamp_end"
        const val MODIFIED = "modified"
        const val DIRTY = "dirty"
    }
}
