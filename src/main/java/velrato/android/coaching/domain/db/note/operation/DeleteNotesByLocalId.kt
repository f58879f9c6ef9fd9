/*
 * Deletes each note's member_note row by _id inside a list transaction, and sums the rows that
 * were removed.
 */
package velrato.android.coaching.domain.db.note.operation

import android.provider.BaseColumns
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Removes the rows of the given notes by their local id.
 */
class DeleteNotesByLocalId(memberNotes: List<MemberNote>) : AsyncDatabaseListTransaction<MemberNote>(memberNotes) {

    /**
     * A note with no local id matches no row and adds 0 to the count.
     */
    override fun executeForItem(item: MemberNote): Int {
        val localId = item.localId ?: return 0
        return db.delete("member_note", "${BaseColumns._ID} = ?", arrayOf(localId.toString()))
    }
}
