/*
 * Creates the fitgroup table for community groups with these columns: a local id, a group_id, a
 * name, an avatar, joined and pending invitation flags, a club id and a member count. The table
 * name differs from the class name, so readers and writers must use these constants.
 */
package velrato.android.common.domain.db.group

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * Community groups the user joined or was invited to; the groups sync replaces all rows.
 */
class GroupTable : DatabaseTable {

    companion object {
        /**
         * The table's name in SQL, not "group".
         */
        const val tableName = "fitgroup"

        /**
         * group_id is NOT NULL and UNIQUE. Inserting a second row with the same group id fails
         * under the default conflict handling, so insert gives -1.
         */
        const val groupIdColumn = "group_id"
        const val nameColumn = "name"
        const val avatarColumn = "avatar"
        /**
         * Stored as an integer flag, 0 unless set. The same holds for pending_invitation.
         */
        const val joinedColumn = "joined"
        const val pendingInvitationColumn = "pending_invitation"
        const val clubIdColumn = "club_id"
        /**
         * The member count, 0 when the inserted values leave it out.
         */
        const val nrMembersColumn = "nr_members"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addConstrainedColumn(groupIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
            .addColumn(nameColumn, TYPE.TEXT)
            .addColumn(avatarColumn, TYPE.TEXT)
            .addConstrainedColumn(joinedColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addConstrainedColumn(pendingInvitationColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .addColumn(clubIdColumn, TYPE.INTEGER)
            .addConstrainedColumn(nrMembersColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .create()
    }

    /**
     * Leaves the table unchanged for every version.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
