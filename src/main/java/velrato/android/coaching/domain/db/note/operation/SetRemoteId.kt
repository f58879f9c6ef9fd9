package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import android.provider.BaseColumns
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Stores the server's id of a note that was just sent and clears its dirty flag; a note without a
 * local id changes nothing.
 */
class SetRemoteId(
    private val memberNote: MemberNote,
    private val remoteId: Long
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val localId = memberNote.localId ?: return 0
        val contentValues = ContentValues()
        contentValues.put("note_id", remoteId)
        contentValues.put("dirty", 0)
        return db.update("member_note", contentValues, "${BaseColumns._ID} = ?", arrayOf(localId.toString()))
    }
}
