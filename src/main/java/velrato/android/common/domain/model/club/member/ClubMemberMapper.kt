/*
 * Converts between club_member rows and ClubMember objects. fromCursor reads the row the cursor
 * stands on and toContentValues builds one row. Both use the same ClubMemberTable names, so a
 * member written and read back keeps its fields. The optional ones (super club, both external ids,
 * pro) stay apart from 0, false or an empty text.
 */
package velrato.android.common.domain.model.club.member

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import javax.inject.Inject

/** Club members from and to the club_member table; a NULL column reads as null. */
class ClubMemberMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<ClubMember>,
    Mapper.ContentValuesMapper<ClubMember> {

    /**
     * The pro column is read as a number: NULL stays null, 1 is true, and any other value, such as
     * 0 or 2, is false.
     */
    override fun fromCursor(cursor: Cursor): ClubMember = ClubMember(
        userId = CursorHelper.getLong(cursor, ClubMemberTable.userId),
        clubId = CursorHelper.getLong(cursor, ClubMemberTable.clubId),
        memberId = CursorHelper.getLong(cursor, ClubMemberTable.memberId),
        superClubId = CursorHelper.getLongOrNull(cursor, ClubMemberTable.superClubId),
        externalMemberId = CursorHelper.getString(cursor, ClubMemberTable.externalMemberId),
        clubMemberId = CursorHelper.getString(cursor, ClubMemberTable.clubMemberId),
        isPro = CursorHelper.getLongOrNull(cursor, ClubMemberTable.memberPro)?.let { it == 1L },
    )

    override fun toContentValues(entity: ClubMember): ContentValues = ContentValues().apply {
        put(ClubMemberTable.userId, entity.userId)
        put(ClubMemberTable.clubId, entity.clubId)
        put(ClubMemberTable.memberId, entity.memberId)
        // A null super club id goes in as a NULL column, not as 0.
        put(ClubMemberTable.superClubId, entity.superClubId)
        put(ClubMemberTable.externalMemberId, entity.externalMemberId)
        put(ClubMemberTable.clubMemberId, entity.clubMemberId)
        // Pro is written as 1, 0 or NULL, so an unknown pro state survives a round trip through
        // the table.
        put(ClubMemberTable.memberPro, entity.isPro?.let { if (it) 1 else 0 })
    }
}
