/*
 * Declares the recent_search SQLite table. The companion object holds the column names, and
 * onCreate creates the columns through DatabaseUtils' builder. UpdateRecentSearch matches rows on
 * "_id", which has to be the column that addIdColumn creates, so the two must change together.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * The explore searches that the member opened recently, per club (columns as RecentSearchMapper
 * reads and writes them).
 */
class RecentSearchTable : DatabaseTable {

    companion object {
        const val tableName = "recent_search"

        const val clubIdColumn = "club_id"
        const val typeColumn = "type"
        const val localIdColumn = "local_id"
        const val remoteIdColumn = "remote_id"
        const val imageIdColumn = "image_id"
        const val titleColumn = "title"
        const val isProColumn = "is_pro"
        const val timestampColumn = "timestamp"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // No column besides the id is unique, so the same search can be stored more than once;
        // only the row id tells the copies apart.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addColumn(clubIdColumn, TYPE.INTEGER)
            .indexLastColumn()
            .addColumn(typeColumn, TYPE.TEXT)
            .addColumn(localIdColumn, TYPE.INTEGER)
            .addColumn(remoteIdColumn, TYPE.INTEGER)
            .addColumn(imageIdColumn, TYPE.TEXT)
            .addColumn(titleColumn, TYPE.TEXT)
            .addColumn(isProColumn, TYPE.INTEGER)
            .addColumn(timestampColumn, TYPE.INTEGER)
            .create()
    }

    /**
     * No migration runs, so changes to onCreate don't reach existing databases.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
