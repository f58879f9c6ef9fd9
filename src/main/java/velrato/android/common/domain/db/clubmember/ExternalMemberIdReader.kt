/*
 * Returns the external member id from the first row of a membership cursor for selectExternalId,
 * closing the cursor after reading it; a cursor with zero rows gives null.
 */
package velrato.android.common.domain.db.clubmember

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper

internal object ExternalMemberIdReader : (Cursor) -> String?  {
    override fun invoke(cursor: Cursor) : String? {
        return if (cursor.count > 0) {
            cursor.moveToNext()
            val _result = with(CursorHelper) {
                getString(cursor, ClubMemberTable.externalMemberId)
            }
            cursor.close()
            _result
        } else null
    }
}
