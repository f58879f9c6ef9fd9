package velrato.android.common.domain.db.bodymetricdefinition

import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT

/**
 * The kinds of body metric that can be logged. One row per type: storing a definition again
 * replaces the row of its type.
 */
class BodyMetricDefinitionTable : DatabaseTable {

    companion object {
        const val TABLE = "body_metric_definition"

        const val LOCAL_ID = BaseColumns._ID
        const val REMOTE_ID = "remote_id"
        const val TYPE = "type"
        const val NAME = "name"
        const val UNIT = "unit"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, TABLE)
            .addIdColumn()
            .addColumn(REMOTE_ID, DatabaseUtils.TYPE.INTEGER)
            .addConstrainedColumn(TYPE, DatabaseUtils.TYPE.TEXT, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
            .addColumn(NAME, DatabaseUtils.TYPE.TEXT)
            .addColumn(UNIT, DatabaseUtils.TYPE.TEXT)
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
