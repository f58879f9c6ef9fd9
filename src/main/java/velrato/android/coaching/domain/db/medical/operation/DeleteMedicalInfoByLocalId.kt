/*
 * Deletes medical_info rows matched on the local _ID column, with one executeForItem call for each
 * item of the list that AsyncDatabaseListTransaction holds.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.provider.BaseColumns

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteMedicalInfoByLocalId(
    items: List<MedicalInfo>
) : AsyncDatabaseListTransaction<MedicalInfo>(items) {
    override fun executeForItem(item: MedicalInfo): Int {
        // The local id is bound as a string to the single placeholder, and the returned count
        // covers this item alone.
        return db.delete(
            "medical_info",
            "${BaseColumns._ID} = ?",
            arrayOf(item.localId.toString())
        )
    }
}
