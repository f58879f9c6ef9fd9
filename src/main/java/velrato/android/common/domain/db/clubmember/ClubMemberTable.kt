/*
 * Defines the club_member SQLite table: its column names, the full schema for new databases and
 * the columns added to older ones. onCreate builds every column with the DatabaseUtils table
 * builder, and onUpgrade, given a version number, adds only the columns that belong to that
 * version.
 */
package velrato.android.common.domain.db.clubmember

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT.NOTNULL
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT.UNIQUE
import velrato.android.common.domain.db.DatabaseUtils.TYPE

public class ClubMemberTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName).apply {
            addIdColumn()
            addConstrainedColumn(userId, TYPE.INTEGER, NOTNULL)
            // UNIQUE means two rows can never share a member id; user, member and club ids are all
            // required.
            addConstrainedColumn(memberId, TYPE.INTEGER, NOTNULL, UNIQUE)
            addConstrainedColumn(clubId, TYPE.INTEGER, NOTNULL)
            indexLastColumn()

            // These columns carry no constraints, the same as the plain columns onUpgrade adds to
            // existing tables.
            addColumn(superClubId, TYPE.INTEGER)
            addColumn(externalMemberId, TYPE.TEXT)
            addColumn(clubMemberId, TYPE.TEXT)

            addColumn(memberPro, TYPE.INTEGER)
            create()
        }
    }

    /**
     * Each branch fires only for its exact version, so for example version 12 changes nothing
     * here.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
        if (version == 11) {
            db.execSQL("alter table $tableName add column $externalMemberId TEXT")
        }
        if (version == 17) {
            db.execSQL("alter table $tableName add column $superClubId INTEGER")
            db.execSQL("alter table $tableName add column $clubMemberId TEXT")
        }
        if (version == 114) {
            db.execSQL("alter table $tableName add column $memberPro INTEGER")
        }
    }

    companion object {
        const val tableName = "club_member"

        const val userId = "user_id"
        const val clubId = "club_id"
        const val superClubId = "super_club_id"
        const val memberId = "member_id"
        const val externalMemberId = "external_member_id"
        const val clubMemberId = "club_member_id"
        const val memberPro = "member_pro"
    }
}
