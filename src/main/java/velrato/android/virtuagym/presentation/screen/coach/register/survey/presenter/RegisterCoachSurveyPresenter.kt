/*
 * Keeps the survey answers that the fragment writes into it, namely client amount, physical
 * location and the chosen goals, and decides from them whether registering is allowed. The
 * fragment must assign view before the first call to updateRegisterButton, because view is
 * lateinit.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyAmountOfClientsOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import javax.inject.Inject

class RegisterCoachSurveyPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    lateinit var view: View
    var selectedClientAmount: CoachSurveyAmountOfClientsOption? = null
    var hasPhysicalLocation: Boolean? = null
    /**
     * Insertion-ordered set, so adding a goal twice keeps a single entry and the order of
     * selection is kept.
     */
    val selectedGoals = linkedSetOf<CoachSurveyGoalOption>()
    /**
     * Filled by the fragment with each client-size button and its option, so a listener can find
     * and uncheck every button except the chosen one.
     */
    var clientAmountButtons: Map<SelectableOutlinedImageButton, CoachSurveyAmountOfClientsOption> = mapOf()

    fun updateRegisterButton() {
        // Enabled only when all three questions are answered; for example, goals chosen and
        // location set but no client amount still disables the button.
        if (selectedClientAmount == null || selectedGoals.isEmpty() || hasPhysicalLocation == null) {
            view.disableRegisterButton()
        } else {
            view.enableRegisterButton()
        }
    }

    interface View {
        fun enableRegisterButton()
        fun disableRegisterButton()
        fun setPhysicalLocationSelected(checked: Boolean)
    }
}
