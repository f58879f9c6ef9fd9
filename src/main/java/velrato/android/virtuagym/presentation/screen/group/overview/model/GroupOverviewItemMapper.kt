/*
 * Turns one row of the joined-groups query into a GroupOverviewItem, reading the group id, name
 * and avatar by column name.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

class GroupOverviewItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<GroupOverviewItem> {
    /**
     * Returns domain model of this cursor.
     */
    override fun fromCursor(cursor: Cursor): GroupOverviewItem {
        val groupId = CursorHelper.getInt(cursor, "group_id")
        // The name must be present, and a null name throws here. A null avatar is kept as null.
        val name = CursorHelper.getString(cursor, "name")!!
        val avatar = CursorHelper.getString(cursor, "avatar")
        CursorHelper.getBoolean(cursor, "joined")

        return GroupOverviewItem(groupId, name, avatar)
    }
}
