/*
 * Soft-deletes medical info: for each item, the row with the same guid has deleted and dirty set
 * to 1 and gets a fresh timestamp_edit, so the row stays in the table.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class MarkMedicalInfoDeleted(items: List<MedicalInfo>) : AsyncDatabaseListTransaction<MedicalInfo>(items) {
    override fun executeForItem(item: MedicalInfo): Int {
        val selectionArgs = arrayOf(item.guid)
        val contentValues = ContentValues()
        contentValues.put("deleted", 1)
        contentValues.put("dirty", 1)
        // timestamp_edit takes wall-clock milliseconds since the epoch.
        contentValues.put("timestamp_edit", System.currentTimeMillis())
        return db.update("medical_info", contentValues, "guid = ?", selectionArgs)
    }
}
