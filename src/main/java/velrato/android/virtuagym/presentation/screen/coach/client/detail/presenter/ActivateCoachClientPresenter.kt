package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.content.Intent
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.CoachClientActivationInteractor
import velrato.virtuagym.client.android.R
import java.io.IOException
import javax.inject.Inject

/**
 * Activation of the selected client's account from the client detail screen: a tap on the
 * activate-client card (on [ActivateClientBus]) fetches the client's invite code and hands it on
 * to share; a client that already has an account is offered deactivation instead.
 */
class ActivateCoachClientPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showActivatingLoading()
        fun dismissAllLoading()
        fun showGeneralError()
        fun showNoConnectionError()
        fun showConnectionError(connectionError: Throwable)
        fun showDeactivatePrompt()
    }

    /** The detail screen, set by the activity after injection. */
    lateinit var coachClientDetailView: View

    val view: View
        get() = coachClientDetailView

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var activationInteractor: CoachClientActivationInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var activateClientBus: ActivateClientBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    private val subscriptions = CompositeSubscription()

    /** The last invite code fetched; [onSuccess] shares it. */
    var activationCode: String? = null
        private set

    /** Called on each resume; [onPause] drops the subscription again. */
    fun registerBroadcasts() {
        subscriptions.add(ActivateClientBus.activateClicks.subscribe { onActivateClicked() })
    }

    fun onPause() {
        subscriptions.clear()
    }

    fun onActivateClicked() {
        presenterScope.launch {
            val client = coachClientRepository.findSelectedAsync()
            if (client.userId != null) {
                // Already activated: the only way on is deactivation, behind a prompt.
                ActivateCoachClientResultAction(this@ActivateCoachClientPresenter, TYPE_PROMPT_DEACTIVATE).call(client)
                return@launch
            }
            if (!networkDetector.isConnected()) {
                view.showNoConnectionError()
                return@launch
            }
            view.showActivatingLoading()
            subscriptions.add(
                activationInteractor.getMemberActivationCode(client.memberId)
                    .doOnSuccess { activationCode = it }
                    .subscribe(
                        ActivateCoachClientResultAction(this@ActivateCoachClientPresenter,
                            ActivateCoachClientResultAction.TYPE_REQUEST_SUCCESS)
                    ) { error ->
                        // A failed connection is told apart from a server answer that can't be read.
                        val type = if (error is IOException) {
                            ActivateCoachClientResultAction.TYPE_CONNECTION_ERROR
                        } else {
                            ActivateCoachClientResultAction.TYPE_REQUEST_FAIL
                        }
                        ActivateCoachClientResultAction(this@ActivateCoachClientPresenter, type).call(error)
                    }
            )
        }
    }

    /** The invite code has arrived: the coach sends it on to the client with any app. */
    fun onSuccess() {
        view.dismissAllLoading()
        val code = activationCode ?: return
        val text = navigator.activity.getString(R.string.activate_coach_client_invite_text, code)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        navigator.startIntent(Intent.createChooser(intent, null))
    }

    /** Marks the selected client inactive locally; the selected-client sync sends it on. */
    fun deactivateClient() {
        presenterScope.launch {
            val client = coachClientRepository.findSelectedAsync()
            client.isActive = false
            client.dateDeactivated = Timestamp.now()
            client.isDirty = true
            activationInteractor.coachClientDataMapper.saveSelectedCoachClient(client)
            activationInteractor.coachClientDataMapper.update(client)
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }
    }

    fun trackActivateAccountClicked() {
        analyticsInteractor.trackEvent("client_activate_account_clicked")
    }

    companion object {
        /** Any type the result action does not name shows the deactivate prompt. */
        const val TYPE_PROMPT_DEACTIVATE = 3
    }
}
