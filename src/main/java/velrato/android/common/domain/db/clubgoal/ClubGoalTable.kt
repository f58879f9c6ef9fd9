/*
 * Defines the SQLite schema for club goals: the table name, the column names, and a create step
 * that builds the table through the shared table builder. Upgrades leave the table untouched.
 */
package velrato.android.common.domain.db.clubgoal

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubGoalTable : DatabaseTable {
    override fun onCreate(db: SQLiteDatabase) {
        val statement: DatabaseUtils.TableBuilder = DatabaseUtils.createTableBuilder(db,
                TABLE_NAME)
        statement.addIdColumn()
        statement.addConstrainedColumn(GOAL_ID_COLUMN, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        statement.addColumn(CLUB_ID_COLUMN, DatabaseUtils.TYPE.INTEGER)
        // Sits right after the club id column, which by its name it indexes; moving it changes
        // which column gets the index.
        statement.indexLastColumn()
        statement.addConstrainedColumn(ENABLED_COLUMN, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        statement.addColumn(NAME_COLUMN, DatabaseUtils.TYPE.TEXT)
        statement.addColumn(TECHNICAL_VALUE_COLUMN, DatabaseUtils.TYPE.TEXT)
        statement.addConstrainedColumn(ORDER_COLUMN, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        statement.create()
    }

    /**
     * Empty, so no schema change is made for any older version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
    }

    /**
     * Only CLUB_ID_COLUMN is a JvmField; Java callers reach the other names through the
     * companion's getters.
     */
    companion object {
        /**
         * Internal, so code outside this module can't read the table name.
         */
        internal val TABLE_NAME: String = "club_goal"

        // database field names
        @JvmField
        val CLUB_ID_COLUMN: String = "club_id"
        val GOAL_ID_COLUMN: String = "goal_id"
        val ENABLED_COLUMN: String = "enabled"
        val NAME_COLUMN: String = "name"
        val TECHNICAL_VALUE_COLUMN: String = "technical_value"
        /**
         * ORDER is an SQL keyword, so a column literally named order would need quoting.
         */
        val ORDER_COLUMN: String = "ord"
    }
}
