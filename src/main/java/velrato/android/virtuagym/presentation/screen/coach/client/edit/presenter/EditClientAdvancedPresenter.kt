/*
 * Backs the screen that edits a client's own member id. Loading fetches the selected client, keeps
 * it in coachClient and fills the form's ownMemberId when one is stored. Saving writes the form's
 * value back to that object, persists it through the interactor and finishes the view. The view
 * must be assigned first, and a load must have found a client before any save.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.advanced.CoachClientAdvancedForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class EditClientAdvancedPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var editCoachClientInteractor: EditCoachClientInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View
    lateinit var coachClient: CoachClient

    fun onSaveButtonPressed() {
        presenterScope().launch {
            // Update client values from form
            val advancedForm = view.getAdvancedForm()
            // Copied as it comes from the form, whereas the load skips a null stored value.
            coachClient.ownMemberId = advancedForm.ownMemberId

            // Store new values on disk
            editCoachClientInteractor.saveCoachClient(coachClient)

            // Reached only after saveCoachClient returns, so the view closes once the save has
            // completed.
            view.finish()
        }
    }

    fun loadSelectedClientAdvancedDetails() {
        presenterScope().launch {
            editCoachClientInteractor.getCoachClient()?.let { coachClient ->
                this@EditClientAdvancedPresenter.coachClient = coachClient

                val advancedForm = view.getAdvancedForm()
                // A null id leaves the form field untouched.
                coachClient.ownMemberId?.let { advancedForm.ownMemberId = it }
            }
        }

        analyticsInteractor.trackScreen(AnalyticsScreen.EDIT_ADVANCED_INFO)
    }

    interface View {
        fun getAdvancedForm() : CoachClientAdvancedForm
        fun finish()
    }
}
