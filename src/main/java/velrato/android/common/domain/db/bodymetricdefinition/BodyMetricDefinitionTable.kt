/*
 * Holds the definition table's name and column names and creates the table with DatabaseUtils'
 * builder. Upgrades leave it unchanged.
 */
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
        const val FORMAT = "format"
        const val DEFAULT_VALUE = "default_value"
        const val MAX_VALUE = "max_value"
        const val PRO_ONLY = "pro_only"
        const val PREMIUM = "premium"
        const val HAS_GOAL = "has_goal"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, TABLE)
            .addIdColumn()
            .addColumn(REMOTE_ID, DatabaseUtils.TYPE.INTEGER)
            .addConstrainedColumn(TYPE, DatabaseUtils.TYPE.TEXT, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
            .addColumn(NAME, DatabaseUtils.TYPE.TEXT)
            .addColumn(UNIT, DatabaseUtils.TYPE.TEXT)
            .addColumn(FORMAT, DatabaseUtils.TYPE.TEXT)
            .addColumn(DEFAULT_VALUE, DatabaseUtils.TYPE.REAL)
            .addColumn(MAX_VALUE, DatabaseUtils.TYPE.REAL)
            .addConstrainedColumn(PRO_ONLY, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(PREMIUM, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(HAS_GOAL, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .create()
    }

    /**
     * Empty: no tables version step changes this table.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
