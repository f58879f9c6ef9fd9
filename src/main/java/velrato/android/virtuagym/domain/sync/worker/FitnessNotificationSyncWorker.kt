/*
 * Runs a sync worker whose Rx stage is only the notification download. The Single from
 * notificationSyncTask.download() is returned as it is, and notificationSyncTask must be injected
 * through inject() before getSyncTasks reads it.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

class FitnessNotificationSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject lateinit var notificationSyncTask: NotificationSyncTask

    override fun getSyncTasks(): Single<Number> = notificationSyncTask.download()

    /**
     * Built once, on first access, and reused after that.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessNotificationSyncWorkerSyncType() }

    override fun inject() {
        Injector.applicationComponent().inject(this)
    }

}
