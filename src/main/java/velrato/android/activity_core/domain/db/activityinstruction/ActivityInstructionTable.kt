package velrato.android.activity_core.domain.db.activityinstruction

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The instructions of the activity definitions, one row a step. */
class ActivityInstructionTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // The table is created whole; there are no older versions of it.
    }

    companion object {
        const val tableName: String = "activity_instruction"

        const val idColumn: String = "_id"
        const val definitionIdColumn: String = "actdefid"
        const val orderColumn: String = "ord"
        const val textColumn: String = "text"

        val createTableSql: String =
            "create table if not exists $tableName ($idColumn integer primary key autoincrement, " +
                    "$definitionIdColumn integer not null, $orderColumn integer not null, $textColumn text not null);"
    }
}
