package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Creates new medical information for the coach's selected client, not yet sent to the server.
 */
class MedicalInfoFactory @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * userId is the coach writing the information; the row keeps the client's ids and the club.
     */
    fun create(type: MedicalInfoType, value: String, userId: Int): MedicalInfo {
        val now = Timestamp.now()
        return MedicalInfo(
            localId = null,
            guid = null,
            localMemberId = CoachClientRepository.getSelectedLocalMemberId(),
            memberId = CoachClientRepository.getSelectedMemberId(),
            clubId = VelratoAppBase.prefs.getClubId(),
            type = type,
            value = value,
            timestampEndDate = null,
            timestampCreated = now,
            timestampEdit = now,
            isDeleted = false,
            isDirty = true
        )
    }
}
