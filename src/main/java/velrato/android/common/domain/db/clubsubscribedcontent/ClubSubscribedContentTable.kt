/*
 * Defines the club subscribed content table: an id column plus not-null club id, content club id
 * and content type columns, each followed by an index call. onUpgrade leaves the table unchanged
 * for every old version, so a schema change made here reaches only databases created afterwards.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubSubscribedContentTable : DatabaseTable {

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int) {
        // NOOP
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.createTableBuilder(sqLiteDatabase, tableName)
        tableBuilder.addIdColumn()
            .addConstrainedColumn(clubIdColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL).indexLastColumn()
            .addConstrainedColumn(contentClubIdColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL).indexLastColumn()
            .addConstrainedColumn(contentTypeColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL).indexLastColumn()
            .create()
    }

    /**
     * These names are shared by table creation and by the query and delete operations; changing
     * one here does not rename the column in existing databases.
     */
    companion object {

        val tableName = "club_subscribed_content"
        val clubIdColumn = "club_id"
        val contentClubIdColumn = "content_club_club_Id"
        val contentTypeColumn = "content_type"
    }
}
