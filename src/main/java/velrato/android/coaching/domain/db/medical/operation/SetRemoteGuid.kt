/*
 * Stores the remote guid on one local medical_info row, found by its local _ID, and clears its
 * dirty flag in the same update.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import android.provider.BaseColumns

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class SetRemoteGuid(
    private val medicalInfo: MedicalInfo,
    private val guid: String
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        // An empty guid skips the update and reports 0 rows changed, so the row keeps its current
        // guid and dirty flag.
        if (guid.isEmpty()) {
            return 0
        }

        val contentValues = ContentValues()
        contentValues.put("guid", guid)
        contentValues.put("dirty", false)

        // localId must be set, because the !! throws before update is reached when it is null.
        return db.update(
            "medical_info",
            contentValues,
            AsyncDatabaseOperation.createSelection(BaseColumns._ID, medicalInfo.localId!!),
            AsyncDatabaseOperation.createSelectionArgs(medicalInfo.localId!!)
        )
    }
}
