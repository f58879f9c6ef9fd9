package velrato.android.activity_core.domain.db.habitstreakupdate

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The queue of weeks whose habit streaks have to be recomputed. */
class HabitStreakUpdateTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // The table is created whole; there are no older versions of it.
    }

    companion object {
        const val tableName: String = "habit_streak_update"

        const val idColumn: String = "_id"
        const val createdColumn: String = "created"
        const val weekColumn: String = "week"
        const val typeColumn: String = "type"

        val createTableSql: String =
            "create table if not exists $tableName ($idColumn integer primary key autoincrement, " +
                    "$createdColumn integer not null, $weekColumn integer not null, $typeColumn text not null);"
    }
}
