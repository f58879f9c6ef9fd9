/*
 * Clears the dirty flag on one medical_info row, found by the local row id of the given
 * MedicalInfo, inside an AsyncDatabaseTransaction; execute returns the count that db.update
 * reports.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import android.provider.BaseColumns

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class CleanMedicalInfoByLocalId(
    private val medicalInfo: MedicalInfo
) : AsyncDatabaseTransaction() {
    override fun execute(): Int {
        val contentValues = ContentValues()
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
