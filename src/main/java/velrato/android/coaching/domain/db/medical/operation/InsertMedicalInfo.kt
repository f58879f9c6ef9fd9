/*
 * Writes each MedicalInfo as a medical_info row, using the columns MedicalInfoMapper produces,
 * through replace rather than insert, so a row with a clashing key is replaced instead of added
 * again.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertMedicalInfo(
    medicalInfos: List<MedicalInfo>,
    private val mapper: MedicalInfoMapper
) : AsyncDatabaseListTransaction<MedicalInfo>(medicalInfos) {
    override fun executeForItem(item: MedicalInfo): Int {
        val contentValues = mapper.toContentValues(item)
        // A positive replace result counts the item as 1 and anything else as 0, so each item's
        // result is a written-item count rather than a row id.
        return if (db.replace("medical_info", null, contentValues) > 0) {
            1
        } else {
            0
        }
    }
}
