package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import javax.inject.Inject

/** The selected client's medical information: read from the repository, written by the mapper. */
class MedicalInfoModel @Inject constructor() {

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var medicalInfoDataMapper: MedicalInfoDataMapper
}
