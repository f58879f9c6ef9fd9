package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import android.provider.BaseColumns
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Clears the dirty flag of one note, once the server has its changes.
 */
class MarkAsClean(private val localId: Long) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val contentValues = ContentValues()
        contentValues.put("dirty", 0)
        return db.update("member_note", contentValues, "${BaseColumns._ID} = ?", arrayOf(localId.toString()))
    }
}
