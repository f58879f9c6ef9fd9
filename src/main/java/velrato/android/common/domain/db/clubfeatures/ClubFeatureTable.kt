/*
 * Defines the club_feature table: an id, the owning club id, a feature name and an integer enabled
 * flag, all required. The column constants are the names used by the club delete, repository and
 * data mapper queries. onCreate builds the table through the shared create-table builder.
 */
package velrato.android.common.domain.db.clubfeatures

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubFeatureTable : DatabaseTable {

    companion object {
        const val tableName = "club_feature"
        const val nameColumn = "name"
        const val clubIdColumn = "club_id"
        const val enabledColumn = "enabled"
    }

    /**
     * Runs no statements, so schema upgrades leave this table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, i: Int) {
        // use this function to execute additional SQL statements during schema upgrades!
    }

    override fun onCreate(db: SQLiteDatabase) {
        val createBuilder = DatabaseUtils.createTableBuilder(db, tableName)
        createBuilder.addIdColumn()
        createBuilder.addConstrainedColumn(clubIdColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        createBuilder.indexLastColumn()
        // Nothing here makes club_id and name unique together, so the count queries count every
        // matching row, including duplicates.
        createBuilder.addConstrainedColumn(nameColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
        createBuilder.addConstrainedColumn(enabledColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        createBuilder.create()
    }

}
