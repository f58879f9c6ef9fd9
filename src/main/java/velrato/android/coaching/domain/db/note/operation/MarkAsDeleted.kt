package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import android.provider.BaseColumns
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Soft delete of one note: the row stays, flagged deleted and dirty, so the deletion is sent with
 * the next sync.
 */
class MarkAsDeleted(private val localId: Long) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val contentValues = ContentValues()
        contentValues.put("deleted", 1)
        contentValues.put("dirty", 1)
        contentValues.put("modified", Timestamp.now().toMillis())
        return db.update("member_note", contentValues, "${BaseColumns._ID} = ?", arrayOf(localId.toString()))
    }
}
