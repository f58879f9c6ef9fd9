package velrato.android.coaching.domain.api.medicalinfo.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import javax.inject.Inject

/**
 * Sends and fetches a client's medical information; the medical info sync tasks hold it.
 */
class MedicalInfoApiRequester @Inject constructor() {

    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient
}
