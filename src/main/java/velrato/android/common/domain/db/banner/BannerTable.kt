/*
 * Holds the banner table's name and column names for the banner operations and builds its schema
 * with DatabaseUtils' table builder. Upgrades leave the table unchanged.
 */
package velrato.android.common.domain.db.banner

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * The banners a club shows on the home screen.
 */
class BannerTable : DatabaseTable {

    companion object {
        const val tableName = "banner"

        const val remoteIdColumn = "banner_id"
        const val clubIdColumn = "club_id"
        const val imageColumn = "image"
        const val urlColumn = "url"
        const val positionColumn = "position"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The club id must not be null, and indexLastColumn comes right after it. The remote id
        // has no unique constraint, so InsertBanners deletes rows by that id before it inserts.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addColumn(remoteIdColumn, TYPE.INTEGER)
            .addConstrainedColumn(clubIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            .indexLastColumn()
            .addColumn(imageColumn, TYPE.TEXT)
            .addColumn(urlColumn, TYPE.TEXT)
            .addColumn(positionColumn, TYPE.INTEGER)
            .create()
    }

    /**
     * Empty: no tables version step changes this table.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
