/*
 * Reads and writes MemberNote in three forms: member_note rows through Cursor and ContentValues,
 * and the server's note model. fromCursor and toContentValues use the same columns both ways, with
 * from_user_name as name and from_user_avatar as author. A note from the server arrives with no
 * local ids, no club id and no modified time, and is not dirty.
 */
package velrato.android.coaching.domain.model.note

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps member_note rows and the server's notes to MemberNote and back. Rows hold times in
 * milliseconds, the server in seconds.
 */
class MemberNoteMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<MemberNote>,
    Mapper.ContentValuesMapper<MemberNote>,
    Mapper.JsonModelMapper<MemberNoteJsonModel, MemberNote> {

    override fun fromCursor(cursor: Cursor): MemberNote {
        // A column counts as absent both when the query lacks it and when its value is NULL, and
        // long and string then give null.
        fun index(column: String): Int? = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }
        fun long(column: String): Long? = index(column)?.let { cursor.getLong(it) }
        fun string(column: String): String? = index(column)?.let { cursor.getString(it) }
        // deleted and dirty compare against 1L, so a NULL or any other number reads as false.
        return MemberNote(
            localId = long(BaseColumns._ID),
            remoteId = long("note_id"),
            localMemberId = long("local_member_id"),
            memberId = long("member_id"),
            clubId = long("club_id"),
            timestamp = long("timestamp")?.let { Timestamp.fromMillis(it) },
            text = string("note_text").orEmpty(),
            type = string("note_type").orEmpty(),
            name = string("from_user_name").orEmpty(),
            author = string("from_user_avatar"),
            fromUserId = long("from_user_id"),
            modified = long("modified")?.let { Timestamp.fromMillis(it) },
            deleted = long("deleted") == 1L,
            dirty = long("dirty") == 1L
        )
    }

    /**
     * Leaves out _ID. A null remoteId, timestamp or modified goes in as SQL NULL, and note_type is
     * stored as given.
     */
    override fun toContentValues(entity: MemberNote): ContentValues = ContentValues().apply {
        put("note_id", entity.remoteId)
        put("local_member_id", entity.localMemberId)
        put("member_id", entity.memberId)
        put("club_id", entity.clubId)
        put("timestamp", entity.timestamp?.toMillis())
        put("note_text", entity.text)
        put("note_type", entity.type)
        put("from_user_avatar", entity.author)
        put("from_user_name", entity.name)
        put("from_user_id", entity.fromUserId)
        put("modified", entity.modified?.toMillis())
        put("deleted", if (entity.deleted) 1 else 0)
        put("dirty", if (entity.dirty) 1 else 0)
    }

    /**
     * The server's timestamp is seconds: 90 becomes 90000 ms, which is what the timestamp column
     * then holds. modified stays null for a note read from the server.
     */
    override fun fromJsonModel(model: MemberNoteJsonModel): MemberNote = MemberNote(
        localId = null,
        remoteId = model.note_id,
        localMemberId = null,
        memberId = model.member_id,
        clubId = null,
        timestamp = Timestamp.fromSeconds(model.timestamp),
        text = model.note_text,
        type = model.note_type,
        name = model.from_user_name,
        author = model.from_user_avatar,
        fromUserId = model.from_user_id,
        modified = null,
        deleted = model.deleted,
        dirty = false
    )

    override fun fromJsonModels(models: List<MemberNoteJsonModel>): List<MemberNote> = models.map { fromJsonModel(it) }
}
