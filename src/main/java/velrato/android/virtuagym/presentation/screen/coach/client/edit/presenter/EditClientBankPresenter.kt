/*
 * Moves the selected client's bank details between EditCoachClientInteractor and the view's bank
 * form in both directions. loadSelectedClientBankDetails keeps the loaded client in coachClient,
 * and onSaveButtonPressed edits and saves that same object, so the load has to come first. The
 * view must be set before either call. Both methods work in presenterScope coroutines, and on save
 * the screen finishes only after the client is stored.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Edits the selected client's bank details, as the address and advanced info screens do theirs. */
class EditClientBankPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var editCoachClientInteractor: EditCoachClientInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View
    lateinit var coachClient: CoachClient

    /** Relies on loadSelectedClientBankDetails having set coachClient. */
    fun onSaveButtonPressed() {
        presenterScope().launch {
            val bankForm = view.getBankForm()
            // The form's accountHolder goes into accountHolderName and its holderPlace into
            // accountLocation; the other two fields map by the same name.
            coachClient.accountNumber = bankForm.accountNumber
            coachClient.accountHolderName = bankForm.accountHolder
            coachClient.accountLocation = bankForm.holderPlace
            coachClient.bicCode = bankForm.bicCode

            // finish runs only after saveCoachClient returns in this same coroutine, so the screen
            // stays open until the save call is done.
            editCoachClientInteractor.saveCoachClient(coachClient)
            view.finish()
        }
    }

    fun loadSelectedClientBankDetails() {
        presenterScope().launch {
            // When the interactor has no client, nothing happens: the form stays as it is and
            // coachClient stays unset.
            editCoachClientInteractor.getCoachClient()?.let { coachClient ->
                this@EditClientBankPresenter.coachClient = coachClient

                // Empty stored values leave the form's fields as they are.
                val bankForm = view.getBankForm()
                coachClient.accountNumber.takeIf { it.isNotEmpty() }?.let { bankForm.accountNumber = it }
                coachClient.accountHolderName.takeIf { it.isNotEmpty() }?.let { bankForm.accountHolder = it }
                coachClient.accountLocation.takeIf { it.isNotEmpty() }?.let { bankForm.holderPlace = it }
                coachClient.bicCode.takeIf { it.isNotEmpty() }?.let { bankForm.bicCode = it }
            }
        }
    }

    /**
     * EditClientBankActivity implements this by returning its bound form, and the activity's own
     * finish() serves as finish.
     */
    interface View {
        fun getBankForm(): CoachClientBankForm
        fun finish()
    }
}
