/*
 * Writes each MedicalInfo through replace like an insert, but also puts the item's local id into
 * the _ID column, so the existing local row is the one overwritten.
 */
package velrato.android.coaching.domain.db.medical.operation

import android.provider.BaseColumns

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class ReplaceMedicalInfo(
    medicalInfos: List<MedicalInfo>,
    private val mapper: MedicalInfoMapper
) : AsyncDatabaseListTransaction<MedicalInfo>(medicalInfos) {

    override fun executeForItem(item: MedicalInfo): Int {
        val contentValues = mapper.toContentValues(item)
        // With a null localId no _ID is added here, so that column keeps whatever the mapper put
        // into contentValues.
        item.localId?.let {
            contentValues.put(BaseColumns._ID, it)
        }
        // Any positive replace result counts as 1 written item, and anything else as 0.
        return if (db.replace("medical_info", null, contentValues) > 0) {
            1
        } else {
            0
        }
    }
}
