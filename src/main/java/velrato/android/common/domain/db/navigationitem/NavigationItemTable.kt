/*
 * Creates the navigation_item table with these columns: a local id, a non-null club_id, text type,
 * title and url, and an integer position. A club owns any number of rows, and
 * NavigationItemDataMapper replaces them all at once by club_id.
 */
package velrato.android.common.domain.db.navigationitem

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * The navigation items a club sets for its members, in the order of their position.
 */
class NavigationItemTable : DatabaseTable {

    companion object {
        const val tableName = "navigation_item"

        /**
         * Not unique, so one club can have many rows. The data mapper deletes and reinserts them
         * by this column.
         */
        const val clubIdColumn = "club_id"
        const val typeColumn = "type"
        const val titleColumn = "title"
        const val urlColumn = "url"
        /**
         * An integer order key. No constraint keeps it unique within a club.
         */
        const val positionColumn = "position"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addConstrainedColumn(clubIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            .indexLastColumn()
            .addColumn(typeColumn, TYPE.TEXT)
            .addColumn(titleColumn, TYPE.TEXT)
            .addColumn(urlColumn, TYPE.TEXT)
            .addColumn(positionColumn, TYPE.INTEGER)
            .create()
    }

    /**
     * Leaves the table unchanged for every version.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
