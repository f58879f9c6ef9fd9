/*
 * Receives the result of one IntakePresenter medical info query and stores it on the presenter,
 * then updates the view. The kind given at construction chooses which field and which view call
 * are used.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import rx.functions.Action1

// kind 0 handles the mandatory intake answer, any other kind the main goal extra info.
class MedicalInfoAction(
        private val presenter: IntakePresenter,
        private val kind: Int
) : Action1<MedicalInfo?> {

    override fun call(info: MedicalInfo?) {
        when (kind) {
            0 -> {
                presenter.mandatoryIntakeInfo = info
                // A null result still clears mandatoryIntakeInfo but leaves the view's answer as
                // it was. "1" shows yes and any other value shows no.
                info?.apply {
                    val yes = info.value == "1"
                    presenter.view.setMandatoryQuestionnaire(yes)
                }
            }
            else -> {
                presenter.mainGoalExtraInfo = info
                // A null result reaches the view as a null description.
                presenter.view.setMainGoalDescription(info?.value)
            }
        }
    }
}
