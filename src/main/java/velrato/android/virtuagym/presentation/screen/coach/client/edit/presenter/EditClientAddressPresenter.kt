/*
 * Backs the screen that edits a client's address. loadSelectedClientAddressDetails fetches the
 * selected client in a coroutine, keeps it in coachClient and copies its non-null address fields
 * into the view's form. onSaveButtonPressed copies the form values back onto that same object,
 * saves it through the interactor and closes the view. The view field must be set before either
 * call. Saving relies on a load having already assigned coachClient.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class EditClientAddressPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var editCoachClientInteractor: EditCoachClientInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View
    /**
     * Assigned only by the load, and only when a selected client exists; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    fun onSaveButtonPressed() {
        presenterScope().launch {
            // Update client values from form
            val addressForm = view.getAddressForm()
            coachClient.streetName = addressForm.getStreetName()
            coachClient.streetExtra = addressForm.getStreetExtra()
            coachClient.zipcode = addressForm.getZipcode()
            coachClient.city = addressForm.getCity()
            coachClient.countryCode = addressForm.getSelectedCountryCode()

            // Store new values on disk
            editCoachClientInteractor.saveCoachClient(coachClient)
            view.finish()
        }
    }

    fun loadSelectedClientAddressDetails() {
        presenterScope().launch {
            editCoachClientInteractor.getCoachClient()?.let { coachClient ->
                this@EditClientAddressPresenter.coachClient = coachClient

                val addressForm = view.getAddressForm()
                // Null fields are skipped, so the form keeps whatever it already shows for them.
                coachClient.streetName?.let { addressForm.setStreetName(it) }
                coachClient.streetExtra?.let { addressForm.setStreetExtra(it) }
                coachClient.zipcode?.let { addressForm.setZipcode(it) }
                coachClient.city?.let { addressForm.setCity(it) }
                coachClient.countryCode?.let { addressForm.setCountry(it) }
            }
        }

        // Tracked as soon as the coroutine is launched, without waiting for the client to load.
        analyticsInteractor.trackScreen(AnalyticsScreen.EDIT_CLIENT_ADDRESS)
    }

    interface View {
        fun getAddressForm() : CoachClientAddressForm
        fun finish()
    }
}
