/*
 * Drives the coach's client account screen: pull-to-refresh syncs, the unsubscribe flow and
 * reactions to sync results. A network check gates both the sync and the unsubscribe prompt. The
 * unsubscribe runs as an Rx subscription that finishes the screen on success or shows an error
 * dialog on failure. All Rx work, sync bus listeners included, shares one CompositeSubscription,
 * so onResume and onPause must come in pairs.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientUnsubscribeInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class CoachClientAccountPresenter @Inject constructor(
) : Presenter() {

    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    @Inject lateinit var networkDetector: NetworkDetector

    @Inject lateinit var coachClientUnsubscribeInteractor: CoachClientUnsubscribeInteractor

    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    @Inject lateinit var syncBus: SyncBus

    @Inject lateinit var resourceRetriever: ResourceRetriever

    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var memberPermissionsRepository: MemberPermissionsRepository

    interface View {
        fun showGenericError()
        fun showFinancialError()
        fun showUnsubscribeError()
        fun showClientUnsubscribed()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun refresh()
        fun showSyncFinished()
        fun showNetworkRequiredDialog()
        fun showMessage(message: String)
        fun finish()
    }

    /**
     * Holds both the unsubscribe request and the sync bus listeners; clearing it in onPause also
     * cancels an unsubscribe still in flight, so its result no longer reaches the view.
     */
    private val subscriptions = CompositeSubscription()
    lateinit var view: View

    /**
     * Both outcomes hide the loading dialog before anything else. An HttpError whose API message
     * contains "financial" shows the financial error; any other HttpError or non-HTTP failure
     * shows the generic one.
     */
    suspend fun unsubscribeClient() {
        view.showLoadingDialog()
        subscriptions.add(coachClientUnsubscribeInteractor.unsubscribe().subscribe({
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLIENT_UNSUBSCRIPTION)
            view.hideLoadingDialog()
            view.finish()
        }, {
            view.hideLoadingDialog()
            if (it is HttpError) {
                if (it.apiError.errorMessage().contains("financial")) {
                    view.showFinancialError()
                } else {
                    view.showGenericError()
                }
            } else {
                view.showGenericError()
            }
        }))
    }

    /** While the screen shows, every end of a client sync stops the refresh; a finished one reloads the cards. */
    fun onResume() {
        // Each resume adds three listeners. Without the clear in onPause every resume would stack
        // another set, and each sync event would reach the view several times. Connection and HTTP
        // errors only refresh the view.
        subscriptions.add(syncBus.subscribeSyncFinished(CoachClientAccountPresenterSyncFinishedAction(this)))
        subscriptions.add(syncBus.subscribeNoConnectionError(PresenterCallback(this, 0)))
        subscriptions.add(syncBus.subscribeHttpError(PresenterCallback(this, 1)))
    }

    fun onPause() {
        subscriptions.clear()
    }

    /** Pull to refresh syncs the selected client; offline, the coach is told a network is needed. */
    fun onRefresh() {
        if (networkDetector.isConnected()) {
            // The outcome arrives later through the sync bus listeners registered in onResume, not
            // here.
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        } else {
            // refresh is still called though no sync is queued, just as the sync listeners do when
            // a sync ends.
            view.refresh()
            view.showNetworkRequiredDialog()
        }
    }

    /** Unsubscribing needs the server: online the coach confirms it first (showUnsubscribeError is that prompt). */
    fun onUnsubscribeButtonClicked() {
        if (networkDetector.isConnected()) {
            view.showUnsubscribeError()
        } else {
            view.showNetworkRequiredDialog()
        }
    }

    fun onUnsubscribeConfirmDialogOkClicked() {
        // Launched in the presenter scope because unsubscribeClient is declared suspend; its
        // outcome comes through the Rx callbacks it registers.
        scope.launch {
            unsubscribeClient()
        }
    }
}
