/*
 * Overwrites one medical_info row, matched by the item's guid, with every column the mapper
 * produces; the single item is wrapped in a one-element list, so the list transaction calls
 * executeForItem exactly once.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class UpdateMedicalInfoByRemoteId(
    medicalInfo: MedicalInfo,
    private val mapper: MedicalInfoMapper
) : AsyncDatabaseListTransaction<MedicalInfo>(listOf(medicalInfo)) {
    override fun executeForItem(item: MedicalInfo): Int {
        val contentValues = mapper.toContentValues(item)
        // An update never inserts, so if no row has this guid nothing is written.
        return db.update(
            "medical_info",
            contentValues,
            "guid = ?",
            arrayOf(item.guid)
        )
    }
}
