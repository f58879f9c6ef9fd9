/*
 * Defines the club event table. onCreate builds it column by column through a table builder, and
 * onUpgrade removes some rows when coming from one specific schema version. The companion
 * constants hold the table and column names so other code can refer to them.
 */
package velrato.android.virtuagym.domain.db.clubevent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class ClubEventTable : DatabaseTable {

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // The cleanup runs only when the stored version is exactly 150; every other older version
        // skips it.
        if (oldVersion == 150) {
            // Removes events stored with 24-character ids and resets the sync timestamp so they are fetched again
            db.execSQL("DELETE FROM $tableName WHERE length($eventId) = 24")
            CommonSyncTimestampTracker.markForResync(CommonSyncTimestampTracker.Options.FLEXIBLE_SCHEDULE_CLUB_EVENT)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        val builder = DatabaseUtils.createTableBuilder(db, tableName)
        builder.addIdColumn()

        // The event id is required and unique, so a REPLACE with an existing id overwrites that
        // row instead of adding a second one.
        builder.addConstrainedColumn(
            eventId,
            DatabaseUtils.TYPE.TEXT,
            DatabaseUtils.CONSTRAINT.NOTNULL,
            DatabaseUtils.CONSTRAINT.UNIQUE
        )

        builder.addColumn(userId, DatabaseUtils.TYPE.INTEGER)
        // Each indexLastColumn call follows the addColumn it applies to, so user_id, club_id and
        // activity_definition_id are indexed and the later columns are not.
        builder.indexLastColumn()

        builder.addColumn(clubId, DatabaseUtils.TYPE.INTEGER)
        builder.indexLastColumn()

        builder.addColumn(activityDefinitionId, DatabaseUtils.TYPE.INTEGER)
        builder.indexLastColumn()

        builder.addColumn(start, DatabaseUtils.TYPE.INTEGER)
        builder.addColumn(end, DatabaseUtils.TYPE.INTEGER)
        builder.addColumn(deleted, DatabaseUtils.TYPE.INTEGER)
        builder.addColumn(modified, DatabaseUtils.TYPE.INTEGER)

        builder.create()
    }

    companion object {
        const val tableName = "club_event"
        const val eventId = "event_id"
        const val userId = "user_id"
        const val activityDefinitionId = "activity_definition_id"
        const val clubId = "club_id"
        const val start = "start"
        const val end = "end"
        const val deleted = "deleted"
        const val modified = "modified"
    }
}
