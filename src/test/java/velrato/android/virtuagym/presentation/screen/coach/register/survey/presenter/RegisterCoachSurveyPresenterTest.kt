/*
 * Unit-tests the register button rule of RegisterCoachSurveyPresenter without Android. A fake view
 * records only the last enable or disable call, and the test fills in the client amount, a goal
 * and the location answer step by step, calling updateRegisterButton after each to read the button
 * state.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyAmountOfClientsOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption

class RegisterCoachSurveyPresenterTest {

    private class ButtonState : RegisterCoachSurveyPresenter.View {
        /**
         * Null until the presenter calls either method, so a false or true read later proves a
         * call was made.
         */
        var enabled: Boolean? = null
        override fun enableRegisterButton() { enabled = true }
        override fun disableRegisterButton() { enabled = false }
        /**
         * The location selection is not under test here.
         */
        override fun setPhysicalLocationSelected(checked: Boolean) = Unit
    }

    @Test
    fun registerIsEnabledOnlyOnceClientAmountAGoalAndTheLocationAnswerAreAllGiven() {
        val button = ButtonState()
        // The view is attached before updateRegisterButton is called, since the presenter reports
        // through it.
        val presenter = RegisterCoachSurveyPresenter().apply { view = button }

        presenter.updateRegisterButton()
        assertEquals(false, button.enabled)

        presenter.selectedClientAmount = CoachSurveyAmountOfClientsOption.CLIENTS_4_TILL_10
        presenter.selectedGoals += CoachSurveyGoalOption.NUTRITION_COACHING
        presenter.updateRegisterButton()
        // Client amount and goal alone leave the button off.
        assertEquals("the location question is still open", false, button.enabled)

        // "No physical location" is an answer too.
        presenter.hasPhysicalLocation = false
        presenter.updateRegisterButton()
        assertEquals(true, button.enabled)

        // Clearing the goals removes the last one, and the button turns off again.
        presenter.selectedGoals.clear()
        presenter.updateRegisterButton()
        assertEquals("deselecting the last goal disables it again", false, button.enabled)
    }
}
