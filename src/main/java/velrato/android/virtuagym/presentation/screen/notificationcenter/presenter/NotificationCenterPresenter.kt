/*
 * attachView must run first, because it sets both the view and the lifecycle owner that refresh
 * observes with. It then shows what the repository holds before asking for a notification sync.
 * refresh watches the work infos of that sync. Once every one has finished, it stops the spinner,
 * and if at least one succeeded it reads the repository again through loadNotifications, which
 * runs in the presenter's coroutine scope.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkInfo
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject

/**
 * The notification center: shows the stored notifications at once, then syncs them with the
 * server and shows them again once the sync has finished.
 */
class NotificationCenterPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    private lateinit var lifecycleOwner: LifecycleOwner

    fun attachView(view: View, lifecycleOwner: LifecycleOwner) {
        this.view = view
        this.lifecycleOwner = lifecycleOwner
        loadNotifications()
        refresh()
    }

    /**
     * Pull to refresh: syncs with the server, and shows the stored notifications again once the
     * sync has succeeded.
     */
    fun refresh() {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.NOTIFICATION_SYNC.type)
            .observe(lifecycleOwner) { infos ->
                if (!infos.isNullOrEmpty() && infos.all { it.state.isFinished }) {
                    view.stopRefreshing()
                    // A sync whose work all ended as failed or cancelled leaves the list on screen
                    // as it was.
                    if (infos.any { it.state == WorkInfo.State.SUCCEEDED }) {
                        loadNotifications()
                    }
                }
            }
    }

    fun loadNotifications() {
        scope.launch {
            val notifications = notificationRepository.findAll()
            // findAll runs inside the coroutine, so the view is told only after it returns. An
            // empty result switches to the empty state rather than showing an empty list.
            if (notifications.isEmpty()) {
                view.showEmptyState()
            } else {
                view.showNotifications(notifications)
            }
        }
    }

    interface View {
        fun showNotifications(notifications: List<Notification>)

        fun showEmptyState()

        fun stopRefreshing()
    }
}
