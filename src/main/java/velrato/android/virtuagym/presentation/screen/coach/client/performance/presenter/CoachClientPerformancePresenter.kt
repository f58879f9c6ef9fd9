/*
 * Links the coach's client performance tab to background sync. Pull to refresh queues a sync job
 * for the selected client. Sync bus events then end the progress indicator: connection and HTTP
 * errors only hide it, while a finished sync also refreshes the list and checks the tab tip again.
 * The view must be set before showTabTip or subscribeToSyncEvents runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachClientPerformancePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor
    @Inject lateinit var clubFeatures: ClubFeatures

    /**
     * This is lateinit, so any view call made before it is assigned throws.
     */
    lateinit var view: View
    /** Cleared by [unSubscribe], which the screen calls on pause. */
    val subscriptions = CompositeSubscription()

    interface View {
        fun showEmptyState()
        fun hideEmptyState()
        fun showError()
        fun showPerformanceList()
        fun refreshPerformance()
        fun showTabTipView()
        fun hideSyncProgress()
    }

    /** Pull to refresh syncs the selected client; the sync events end the refresh. */
    fun syncCore() {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    }

    fun unSubscribe() {
        // clear() ends the current subscriptions but keeps the container usable, so
        // subscribeToSyncEvents can add new ones later.
        subscriptions.clear()
    }

    fun showTabTip() {
        val tabTipWasAlreadyShown = tabTipPrefsInteractor.isCoachPerformanceTabTipEnabled()
        // The tip is shown only when both checks are true.
        if (userDetails.isCoach() && tabTipWasAlreadyShown) {
            view.showTabTipView()
        }
    }

    /**
     * Each call adds three more subscriptions. Calling it again without unSubscribe makes every
     * event run its handler once per call.
     */
    fun subscribeToSyncEvents() {
        subscriptions.add(syncBus.subscribeNoConnectionError { view.hideSyncProgress() })
        subscriptions.add(syncBus.subscribeHttpError { view.hideSyncProgress() })
        subscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                view.hideSyncProgress()
                view.refreshPerformance()
                showTabTip()
            }
        }))
    }
}
