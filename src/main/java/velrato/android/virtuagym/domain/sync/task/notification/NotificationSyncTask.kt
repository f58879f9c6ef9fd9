package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.task.SyncTask

import javax.inject.Inject

import rx.Single

class NotificationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    internal lateinit var downloadNotifications: DownloadNotifications

    /**
     * Each subscription runs a full download, since the same DownloadNotifications instance is
     * invoked per subscriber.
     */
    fun download(): Single<Number> {
        return Single.create(downloadNotifications)
    }

    /** The background sync calls the download by the base task's name. */
    override fun sync(): Single<Number> = download()
}
