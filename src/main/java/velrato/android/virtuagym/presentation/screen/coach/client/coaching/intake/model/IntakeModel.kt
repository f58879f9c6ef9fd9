package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import javax.inject.Inject

/** What the intake card and screen read and write: the selected client's intake answers. */
class IntakeModel @Inject constructor() {

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    /** The app's preferences, where the signed-in user's id is kept. */
    val appPrefs: VelratoPrefs
        get() = VelratoAppBase.prefs
}
