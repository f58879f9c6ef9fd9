/*
 * Creates the social_update table, which holds community posts with one row per server post id.
 * The companion's constants are the column names that other code uses to read and write the table.
 */
package velrato.android.common.domain.db.socialupdate

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * Community posts kept locally, one row per post of the server.
 */
class SocialUpdateTable : DatabaseTable {

    companion object {
        const val tableName = "social_update"

        const val remoteIdColumn = "social_update_id"
        const val userIdColumn = "user_id"
        const val messageColumn = "message"
        const val timestampColumn = "timestamp"
    }

    /**
     * The remote id is UNIQUE, so a second insert of a post whose server id is already stored
     * conflicts instead of adding another row for that post.
     */
    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addConstrainedColumn(remoteIdColumn, TYPE.INTEGER, CONSTRAINT.UNIQUE)
            .addColumn(userIdColumn, TYPE.INTEGER)
            .addColumn(messageColumn, TYPE.TEXT)
            .addColumn(timestampColumn, TYPE.INTEGER)
            .indexLastColumn()
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
