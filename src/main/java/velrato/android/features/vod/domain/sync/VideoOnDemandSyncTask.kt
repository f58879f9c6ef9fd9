/*
 * Runs the on-demand download as an RxJava Single. sync hands this object to Single.create, and
 * subscribing calls call. call blocks on the coroutine and reports its count or its error to the
 * subscriber.
 */
package velrato.android.features.vod.domain.sync

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Downloads the club's on-demand video library; emits the number of videos stored. Skipped
 * (emitting 0) where the user's clubs don't let the progress tracker sync.
 */
class VideoOnDemandSyncTask @Inject constructor() : SyncTask(), Single.OnSubscribe<Number> {

    @Inject
    lateinit var downloadVideoOnDemandContent: DownloadVideoOnDemandContent

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = Single.create(this)

    override fun call(subscriber: SingleSubscriber<in Number>) {
        try {
            // runBlocking holds the subscribing thread until the permission check and the download
            // finish.
            val count = runBlocking {
                if (!syncPermissionInteractor.canSyncProgressTracker()) {
                    Logger.log("Run video on demand sync task -- SKIPPED")
                    0
                } else {
                    downloadVideoOnDemandContent.download()
                }
            }
            subscriber.onSuccess(count)
        } catch (e: Throwable) {
            // Any throwable, such as the HttpException of a failed response, goes to OnSyncError
            // instead of onSuccess.
            OnSyncError(subscriber).call(e)
        }
    }

    companion object {
        @JvmStatic
        fun runSync(task: VideoOnDemandSyncTask, singleSubscriber: SingleSubscriber<in Any>) {
            task.call(singleSubscriber)
        }
    }
}
