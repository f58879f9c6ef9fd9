/*
 * Defines the schema of the local "plan" table: its column-name constants, the full CREATE
 * statement for new databases, and the steps that bring older databases up to date. onCreate
 * already lays down every column that the upgrade steps add, so a fresh database never needs
 * onUpgrade. Each onUpgrade block runs only when oldVersion equals its exact number, so one call
 * applies at most one block.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class PlanDefinitionTable : DatabaseTable {

    /**
     * The blocks test single values, and no value matches two of them. A version like 6 or 100
     * falls through with no change.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion == 5) {
            val addColumnQuery = "alter table " + getTableName() + " add column "
            var query = addColumnQuery

            query += privacySetting + " INTEGER"
            db.execSQL(query)
        }

        if (oldVersion == 15) {
            val addColumnQuery = "alter table " + getTableName() + " add column "
            var query = addColumnQuery

            query += isCircuitTraining + " INTEGER"
            db.execSQL(query)
        }

        // This step adds two columns. is_mine gets DEFAULT 0, so rows that already exist read 0
        // rather than null.
        if (oldVersion == 16) {
            val addColumnQuery = "alter table " + getTableName() + " add column "
            var query = addColumnQuery

            query += dayNames + " TEXT"
            db.execSQL(query)

            val addIsMineColumnQuery = "alter table " + getTableName() + " add column "
            var isMineQuery = addIsMineColumnQuery

            isMineQuery += isMine + " INTEGER DEFAULT 0"
            db.execSQL(isMineQuery)
        }

        // This step adds an index on the descr column and does not change any columns.
        if (oldVersion == 125) {
            DatabaseUtils.addIndex(db, getTableName(), description)
        }

        // Databases coming from either 155 or 156 get the same column, defaulting to 0 for rows
        // that already exist.
        if (oldVersion == 155 || oldVersion == 156) {
            val addColumnQuery = "alter table " + getTableName() + " add column "
            var query = addColumnQuery

            query += isMissingActivityData + " INTEGER DEFAULT 0"
            db.execSQL(query)
        }
    }

    /**
     * Columns are added in order, and each indexLastColumn call comes right after the column it
     * refers to. Moving a column line without its index line would index a different column.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createTable = DatabaseUtils.createTableBuilder(db, tableName)

        createTable.addIdColumn()

        // The UNIQUE constraint means each remote plan id can be stored once. The null planid of
        // plans with no remote id is the usual SQLite exception to this uniqueness.
        createTable.addConstrainedColumn(planId, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.UNIQUE)
        createTable.indexLastColumn()

        createTable.addConstrainedColumn(name, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
        createTable.indexLastColumn()

        createTable.addColumn(clubId, DatabaseUtils.TYPE.INTEGER)
        createTable.indexLastColumn()

        createTable.addColumn(thumbnail, DatabaseUtils.TYPE.TEXT)

        createTable.addColumn(goal, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(duration, DatabaseUtils.TYPE.INTEGER)

        createTable.addConstrainedColumn(difficulty, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        createTable.addConstrainedColumn(description, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
        createTable.indexLastColumn()

        createTable.addConstrainedColumn(repeat, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)

        createTable.addConstrainedColumn(pro, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)

        createTable.addColumn(registered, DatabaseUtils.TYPE.INTEGER)

        createTable.addConstrainedColumn(perWeek, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)

        createTable.addColumn(isCustom, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(isPublic, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(isMine, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(isCircuitTraining, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(privacySetting, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(equipment, DatabaseUtils.TYPE.TEXT)

        createTable.addColumn(equipmentKeys, DatabaseUtils.TYPE.TEXT)

        createTable.addColumn(dayNames, DatabaseUtils.TYPE.TEXT)

        createTable.addColumn(isMissingActivityData, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(modified, DatabaseUtils.TYPE.INTEGER)
        createTable.indexLastColumn()

        createTable.addColumn(lastUsed, DatabaseUtils.TYPE.INTEGER)
        createTable.indexLastColumn()

        createTable.addColumn(order, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(timestamp, DatabaseUtils.TYPE.INTEGER)
        createTable.indexLastColumn()

        createTable.addColumn(dirty, DatabaseUtils.TYPE.INTEGER)

        createTable.addColumn(deleted, DatabaseUtils.TYPE.INTEGER)

        createTable.create()
    }

    /**
     * Column names are shared with the queries in the repositories. Some names differ from their
     * stored form, such as description stored as "descr" and order stored as "ord".
     */
    companion object {
        const val tableName = "plan"

        // column names:
        const val id = "_id"
        const val planId = "planid"
        const val name = "name"
        const val clubId = "clubid"
        const val thumbnail = "thumbnail"
        const val goal = "goal"
        const val duration = "duration"
        const val difficulty = "difficulty"
        const val description = "descr"
        const val repeat = "repeat"
        const val pro = "pro"
        const val registered = "registered"
        const val perWeek = "perweek"
        const val isCustom = "is_custom"
        const val isPublic = "is_public"
        const val isMine = "is_mine"
        const val isCircuitTraining = "is_circuit_training"
        const val privacySetting = "privacy_setting"
        const val equipment = "equipment"
        const val equipmentKeys = "equipment_keys"
        const val dayNames = "day_names"
        const val isMissingActivityData = "is_missing_activity_data"
        const val modified = "modified"
        const val lastUsed = "lastused"
        const val order = "ord"
        const val timestamp = "timestamp"
        const val dirty = "dirty"
        const val deleted = "deleted"

        /**
         * Used by onUpgrade to build its ALTER TABLE and index statements.
         */
        fun getTableName(): String = tableName
    }
}
