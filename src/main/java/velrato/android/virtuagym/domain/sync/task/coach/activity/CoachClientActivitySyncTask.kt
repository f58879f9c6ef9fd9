package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Syncs the activities of the selected coach client: the first time all of them are inserted at
 * once (force insert), later only the changes since the client's last activity sync come in.
 * Failures are logged; the task itself always reports success, like the other client syncs.
 */
class CoachClientActivitySyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var coachClientDownloadActivities: CoachClientDownloadActivities
    @Inject lateinit var coachClientDownloadForceInsertActivities: CoachClientDownloadForceInsertActivities
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    override fun sync(): Single<Number> = Single.create { subscriber -> runSync(this, subscriber) }

    private suspend fun downloadForSelectedClient() {
        val coachClient = repository.findSelectedAsync()
        val memberId = coachClient.userId ?: return
        val neverSynced = CoachClientSyncTimestampTracker.loadTimestamp(CoachClientSyncTimestampTracker.Options.ACTIVITY, memberId).getMillis() == 0L
        val download = if (neverSynced) {
            coachClientDownloadForceInsertActivities.coachClient = coachClient
            Single.create(coachClientDownloadForceInsertActivities)
        } else {
            coachClientDownloadActivities.coachClient = coachClient
            Single.create(coachClientDownloadActivities)
        }
        RxJavaExtensionsUtils.await(download)
    }

    companion object {
        @JvmStatic
        fun runSync(task: CoachClientActivitySyncTask, subscriber: SingleSubscriber<in Long>) {
            runBlocking {
                try {
                    task.downloadForSelectedClient()
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
                subscriber.onSuccess(0L)
            }
        }
    }
}
