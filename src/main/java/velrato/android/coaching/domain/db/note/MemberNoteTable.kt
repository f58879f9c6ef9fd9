/*
 * Defines the member_note table: onCreate builds the current layout in one pass, with indexes on
 * note_id, local_member_id and member_id, and onUpgrade adds columns that older databases lack.
 * Column names here must match the strings the repository queries, such as deleted, dirty and
 * note_type.
 */
package velrato.android.coaching.domain.db.note

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.logging.Logger

class MemberNoteTable : DatabaseTable {
    override fun onCreate(db: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.createTableBuilder(db, "member_note")

        tableBuilder.addIdColumn()
        tableBuilder.addColumn("note_id", DatabaseUtils.TYPE.INTEGER)
        // Each indexLastColumn call indexes the column added just before it, so it must stay
        // directly after that column.
        tableBuilder.indexLastColumn()
        tableBuilder.addColumn("local_member_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.indexLastColumn()
        tableBuilder.addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.indexLastColumn()
        tableBuilder.addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("timestamp", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("note_text", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("note_type", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("from_user_avatar", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("from_user_name", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("from_user_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("modified", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("deleted", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.create()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Each block tests for an exact starting version, so it runs only when upgrading from that
        // version. A failure here is logged and swallowed, so the upgrade carries on.
        if (oldVersion == 1) {
            try {
                DatabaseUtils.execSqlSafely(
                    db,
                    "alter table member_note add column local_member_id INTEGER"
                )
                DatabaseUtils.addIndex(
                    db, "member_note",
                    "local_member_id"
                )
            } catch (ex: Exception) {
                Logger.logException(ex)
            }
        }
        // This block has no catch, so an exception from these calls is not caught in this method.
        if (oldVersion == 8) {
            DatabaseUtils.execSqlSafely(
                db,
                "alter table member_note add column from_user_id INTEGER"
            )
            DatabaseUtils.execSqlSafely(
                db,
                "alter table member_note add column modified INTEGER"
            )
            // Rows upgraded this way have deleted as NULL, which the repository filter counts as
            // not deleted.
            DatabaseUtils.execSqlSafely(
                db,
                "alter table member_note add column deleted INTEGER"
            )
        }
    }

    companion object
}
