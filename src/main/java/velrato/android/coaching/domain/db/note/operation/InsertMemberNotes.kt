package velrato.android.coaching.domain.db.note.operation

import android.provider.BaseColumns
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Writes each note as a new row, or over its own row when it has a local id.
 */
class InsertMemberNotes(
    memberNotes: List<MemberNote>,
    private val mapper: MemberNoteMapper
) : AsyncDatabaseListTransaction<MemberNote>(memberNotes) {

    override fun executeForItem(item: MemberNote): Int {
        val contentValues = mapper.toContentValues(item)
        item.localId?.let { contentValues.put(BaseColumns._ID, it) }
        val rowId = db.replace("member_note", null, contentValues)
        if (rowId <= 0) {
            return 0
        }
        item.localId = rowId
        return 1
    }
}
