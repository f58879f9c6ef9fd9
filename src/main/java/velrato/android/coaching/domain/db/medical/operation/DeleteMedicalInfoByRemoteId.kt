/*
 * Deletes medical_info rows whose guid column equals each item's guid, with one delete for each
 * item of the list; each call returns the count from that delete.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteMedicalInfoByRemoteId(
    items: List<MedicalInfo>
) : AsyncDatabaseListTransaction<MedicalInfo>(items) {
    override fun executeForItem(item: MedicalInfo): Int {
        return db.delete(
            "medical_info",
            "guid = ?",
            arrayOf(item.guid.toString())
        )
    }
}
