/*
 * Defines the member_permission schema: one row for each permission a member holds in a club.
 * MemberPermissionsDataMapper.deleteAll empties the whole table.
 */
package velrato.android.coaching.domain.db.permission

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/**
 * Permissions of club members by their technical name.
 */
class MemberPermissionsTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        val table = DatabaseUtils.createTableBuilder(db, "member_permission")
        table.addIdColumn()
        table.addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
        table.addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
        // Indexes member_id, the column added just before this call.
        table.indexLastColumn()
        // The permission's name, stored as text.
        table.addColumn("technical_name", DatabaseUtils.TYPE.TEXT)
        table.create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
