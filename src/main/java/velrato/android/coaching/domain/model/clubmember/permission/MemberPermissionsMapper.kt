/*
 * Converts member permission rows between a database cursor and ContentValues, using the same
 * three columns in both directions: club_id, member_id and technical_name. fromCursor reads the
 * cursor's current row. toContentValues accepts Any but casts it to MemberPermission, so callers
 * must pass one or get a ClassCastException.
 */
package velrato.android.coaching.domain.model.clubmember.permission

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper.Companion.getLong
import velrato.android.common.data.db.CursorHelper.Companion.getString
import velrato.android.common.domain.model.memberpermission.MemberPermission
import javax.inject.Inject

class MemberPermissionsMapper @Inject constructor() :
    Mapper(),
    Mapper.CursorMapper<MemberPermission>,
    Mapper.ContentValuesMapper<Any> {
    override fun fromCursor(cursor: Cursor): MemberPermission {
        return MemberPermission(
            getLong(cursor, "club_id"),
            getLong(cursor, "member_id"),
            getString(cursor, "technical_name")!!
        )
    }

    override fun toContentValues(value: Any) =
        (value as MemberPermission)
            .run {
                ContentValues().apply {
                    put("technical_name", technicalName)
                    put("club_id", clubId)
                    put("member_id", memberId)
                }
            }
}
