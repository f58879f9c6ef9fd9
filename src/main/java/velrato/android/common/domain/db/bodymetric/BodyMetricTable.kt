/*
 * Holds the body metric table's name and column names, creates the table with DatabaseUtils'
 * builder and then adds a separate index on target. Each row has a local id and a remote id. The
 * deleted and dirty flags default to 0 and is_default defaults to 1. Upgrades change nothing.
 */
package velrato.android.common.domain.db.bodymetric

import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT

/**
 * Body metrics (weight, body fat, ...) of the user and, for coaches, of their clients (target). A
 * deleted metric with a remote id stays as a flagged row until its deletion is synced.
 */
class BodyMetricTable : DatabaseTable {

    companion object {
        const val TABLE = "body_metric"
        /**
         * Same value as TABLE, so queries can use either name.
         */
        const val tableName = TABLE

        const val LOCAL_ID = BaseColumns._ID
        const val REMOTE_ID = "remote_id"
        const val MAC = "mac"
        const val TYPE = "type"
        const val VALUE = "value"
        const val UNIT = "unit"
        const val DATE = "date"
        const val LAST_MODIFIED = "last_modified"
        const val DELETED = "deleted"
        const val DIRTY = "dirty"
        const val isDefaultColumn = "is_default"
        const val targetColumn = "target"

        /**
         * Because of "if not exists", running this again on a database that already has the index
         * does nothing.
         */
        @JvmStatic
        fun getCreateIndexSql(): String = "create index if not exists ${TABLE}_target_idx on $TABLE ($targetColumn)"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, TABLE)
            .addIdColumn()
            .addColumn(REMOTE_ID, DatabaseUtils.TYPE.INTEGER)
            .addColumn(MAC, DatabaseUtils.TYPE.TEXT)
            .addConstrainedColumn(TYPE, DatabaseUtils.TYPE.TEXT, CONSTRAINT.NOTNULL)
            .indexLastColumn()
            .addColumn(VALUE, DatabaseUtils.TYPE.REAL)
            .addColumn(UNIT, DatabaseUtils.TYPE.TEXT)
            .addColumn(DATE, DatabaseUtils.TYPE.INTEGER)
            .addColumn(LAST_MODIFIED, DatabaseUtils.TYPE.INTEGER)
            .addConstrainedColumn(DELETED, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(DIRTY, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .defineColumn(isDefaultColumn, "integer not null default 1")
            .addColumn(targetColumn, DatabaseUtils.TYPE.INTEGER)
            .create()
        // Runs after create(), because the index refers to the table and its target column.
        db.execSQL(getCreateIndexSql())
    }

    /**
     * Empty: every tables version step leaves this table as onCreate made it.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
