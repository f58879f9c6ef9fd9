/*
 * Defines the SQLite schema of the notification table: the companion object holds the column
 * names, and onCreate builds the table through DatabaseUtils' table builder. NotificationMapper,
 * DeleteNotifications and ReplaceNotifications refer to these constants, so renaming one changes
 * the schema and those readers and writers together.
 */
package velrato.android.virtuagym.domain.db.notification

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * The notification center's notifications; the notification sync replaces rows by their remote id.
 */
class NotificationTable : DatabaseTable {

    companion object {
        const val tableName = "notification"

        const val remoteIdColumn = "remote_id"
        const val textColumn = "text"
        const val imageUrlColumn = "image_url"
        const val deeplinkUrlColumn = "deeplink_url"
        const val timestampColumn = "timestamp"
        const val isReadColumn = "is_read"
        const val displayedColumn = "displayed"
        const val syncedColumn = "synced"
        const val dirtyColumn = "dirty"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // remote_id is NOT NULL and UNIQUE, so ReplaceNotifications' replace() overwrites the
        // stored row with the same remote id rather than adding a second one.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addConstrainedColumn(remoteIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
            .addColumn(textColumn, TYPE.TEXT)
            .addColumn(imageUrlColumn, TYPE.TEXT)
            .addColumn(deeplinkUrlColumn, TYPE.TEXT)
            .indexLastColumn()
            .addColumn(timestampColumn, TYPE.INTEGER)
            .addConstrainedColumn(isReadColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(displayedColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(syncedColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(dirtyColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .create()
    }

    /**
     * Empty: no migration runs, so a column added to onCreate reaches only databases created
     * afterwards.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
