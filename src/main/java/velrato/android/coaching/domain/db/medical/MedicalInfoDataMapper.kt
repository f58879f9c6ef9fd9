package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.operation.MarkMedicalInfoDeleted
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByLocalId
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject
import rx.Single

/**
 * Writes medical information of the selected client.
 */
class MedicalInfoDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    val mapper: MedicalInfoMapper
        get() = medicalInfoMapper

    /**
     * Information the server knows is flagged deleted, so the deletion is sent with the next sync;
     * information that never reached the server is removed at once.
     */
    fun delete(medicalInfo: MedicalInfo): Single<Int> =
        if (medicalInfo.guid.isNullOrEmpty()) {
            DeleteMedicalInfoByLocalId(listOf(medicalInfo)).toSingle()
        } else {
            MarkMedicalInfoDeleted(listOf(medicalInfo)).toSingle()
        }
}
