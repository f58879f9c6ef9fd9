/*
 * Turns one cursor row with group_id, name and avatar columns into a GroupCardGroupItem and
 * returns it as Any.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

class GroupCardItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Any> {

    override fun fromCursor(cursor: Cursor): Any {
        val groupId = CursorHelper.getInt(cursor, "group_id")
        // A null name throws NullPointerException here. A null avatar is allowed and becomes an
        // empty string in the item.
        val name = CursorHelper.getString(cursor, "name")!!
        val avatar = CursorHelper.getString(cursor, "avatar")
        return GroupCardGroupItem(groupId, name, avatar)
    }
}
