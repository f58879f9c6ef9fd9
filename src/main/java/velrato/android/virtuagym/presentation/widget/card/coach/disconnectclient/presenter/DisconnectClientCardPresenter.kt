/*
 * Runs the logic behind the disconnect-client card. The card calls disconnectClientFromMe after
 * the user confirms and loadProfilePictures to fill both avatars. Results go back only through the
 * View interface. Both methods read view, so the card must assign it before calling either, or the
 * lateinit access throws.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch

class DisconnectClientCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    
    @Inject 
    lateinit var coachClientDisconnectInteractor: CoachClientDisconnectInteractor
    
    @Inject 
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Not injected: the card assigns itself here at the end of initViews, and it stays unset until
     * then.
     */
    lateinit var view: View
    
    @Inject 
    lateinit var resourceRetriever: ResourceRetriever
    
    @Inject 
    lateinit var userDetails: UserDetails
    
    @Inject
    lateinit var networkDetector: NetworkDetector

    /**
     * The loading dialog is hidden on both the success and the failure path, so it does not stay
     * open. A failure shows an error dialog and never reaches notifyDisconnected.
     */
    fun disconnectClientFromMe() {
        scope.launch {
            try {
                view.showLoadingDialog()

                coachClientDisconnectInteractor.disconnectClient()
                
                view.hideLoadingDialog()
                view.notifyDisconnected()
            } catch (e: Throwable) {
                view.hideLoadingDialog()
                view.showErrorDialog()
            }
        }
    }

    /**
     * The coach avatar is set right away from userDetails, while the selected client is looked up
     * in a coroutine. If no client is selected, the client picture is left untouched. A null
     * avatar is passed on as an empty string.
     */
    fun loadProfilePictures() {
        val coachProfilePicture = userDetails.getUserAvatar()
        view.setCoachProfilePicture(coachProfilePicture)
        scope.launch {
            val client = coachClientRepository.findSelectedAsync()
            if (client != null) {
                view.setClientProfilePicture(client.getAvatar() ?: "")
            }
        }
    }
    
    interface View {
        fun showDisconnectConfirmation()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun notifyDisconnected()
        fun showErrorDialog()
        fun showNetworkRequiredDialog()
        fun setClientProfilePicture(imageId: String)
        fun setCoachProfilePicture(imageId: String)
        fun isDisconnectRestricted(): Boolean
    }
}
