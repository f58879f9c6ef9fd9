/*
 * Runs CoachClientDownloadBodyMetrics for the coach client that is selected when the Single is
 * subscribed. runBlocking holds the subscribing thread until the download returns.
 */
package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Syncs the body metrics of the selected coach client. Failures are logged; the task always
 * reports success, like the other client syncs.
 */
class CoachClientBodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var coachClientDownloadBodyMetrics: CoachClientDownloadBodyMetrics

    override fun sync(): Single<Number> = Single.create { subscriber -> runSync(this, subscriber) }

    companion object {
        @JvmStatic
        fun runSync(task: CoachClientBodyMetricSyncTask, subscriber: SingleSubscriber<in Long>) {
            runBlocking {
                // Stays 0 when the lookup or the download throws, so a failure reports 0 stored
                // instead of an error.
                var stored = 0
                try {
                    // The selected client is looked up on each run and given to the downloader,
                    // whose coachClient must be set before download is called.
                    task.coachClientDownloadBodyMetrics.coachClient = task.repository.findSelectedAsync()
                    stored = task.coachClientDownloadBodyMetrics.download()
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
                // Called exactly once on both paths; the Int count is widened to Long.
                subscriber.onSuccess(stored.toLong())
            }
        }
    }
}
