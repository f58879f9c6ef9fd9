/*
 * Builds Group objects from the API's JSON model or from a fitgroup row, and writes a group back
 * to a row. The JSON path fills every field. The row path reads only the columns that
 * toContentValues writes and fixes the rest, so a group read back from the table loses its
 * description, pins and join rules.
 */
package velrato.android.common.domain.model.group

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import velrato.android.common.domain.db.group.GroupTable
import javax.inject.Inject

/**
 * Groups from the API's JSON and from the fitgroup table, and back into that table. The table
 * keeps only the list fields; a group read from it is a joined one's summary.
 */
class GroupMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<GroupJsonModel, Group>,
    Mapper.CursorMapper<Group>,
    Mapper.ContentValuesMapper<Group> {

    /**
     * Each flag is true only for the value 1, and any other number gives false. A club_id of 0 or
     * less becomes a null club.
     */
    override fun fromJsonModel(model: GroupJsonModel): Group = Group(
        id = model.id.toInt(),
        clubId = model.club_id.toInt().takeIf { it > 0 },
        name = model.name.orEmpty(),
        description = model.description.orEmpty(),
        avatar = model.image,
        count = model.nr_members,
        isMember = model.is_member == 1,
        isPublic = model.is_public == 1,
        canPost = model.can_post == 1,
        canLike = model.can_like == 1,
        excludeSelf = model.exclude_self == 1,
        hideMembers = model.hide_members == 1,
        requiresJoinRequest = model.requires_join_request == 1,
        hasPendingJoinRequest = model.has_pending_join_request == 1,
        pinnedMessageIds = model.pinned_message_ids.orEmpty(),
    )

    override fun fromJsonModels(models: List<GroupJsonModel>): List<Group> = models.map { fromJsonModel(it) }

    /**
     * Columns the table lacks get fixed values: the group is public, posting and liking are
     * allowed, no join request is needed, and the description and pin list are empty.
     */
    override fun fromCursor(cursor: Cursor): Group = Group(
        id = CursorHelper.getInt(cursor, GroupTable.groupIdColumn),
        clubId = CursorHelper.getInt(cursor, GroupTable.clubIdColumn).takeIf { it > 0 },
        name = CursorHelper.getString(cursor, GroupTable.nameColumn).orEmpty(),
        description = "",
        avatar = CursorHelper.getString(cursor, GroupTable.avatarColumn),
        count = CursorHelper.getInt(cursor, GroupTable.nrMembersColumn),
        isMember = CursorHelper.getBoolean(cursor, GroupTable.joinedColumn),
        isPublic = true,
        canPost = true,
        canLike = true,
        excludeSelf = false,
        hideMembers = false,
        requiresJoinRequest = false,
        hasPendingJoinRequest = false,
        pinnedMessageIds = emptyList(),
    )

    /**
     * A null member count is stored as 0, so it reads back as 0 rather than null. Membership is
     * stored as 1 or 0 in the joined column.
     */
    override fun toContentValues(entity: Group): ContentValues = ContentValues().apply {
        put(GroupTable.groupIdColumn, entity.id)
        put(GroupTable.nameColumn, entity.name)
        put(GroupTable.avatarColumn, entity.avatar)
        put(GroupTable.joinedColumn, if (entity.isMember) 1 else 0)
        put(GroupTable.clubIdColumn, entity.clubId)
        put(GroupTable.nrMembersColumn, entity.count ?: 0)
    }
}
