/*
 * Syncs plan instances for whichever coach client is currently selected. `sync` wraps
 * `subscribeSync`, which blocks on a coroutine that loads the selected client. For a syncable
 * client, that coroutine runs the injected downloader and awaits its `Single`.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class CoachClientPlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var coachClientDownloadPlanInstances: CoachClientDownloadPlanInstances

    /**
     * Each subscription runs a fresh blocking sync.
     */
    override fun sync(): Single<Number> = Single.create { subscribeSync(it) }

    /**
     * Any `Throwable` from the download is logged and swallowed. `onSuccess(0)` is then emitted in
     * every case, so subscribers see success even when nothing was downloaded.
     */
    fun subscribeSync(subscriber: SingleSubscriber<in Number>) {
        runBlocking {
            try {
                downloadPlanInstancesForSelectedCoachClient(subscriber)
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            subscriber.onSuccess(0)
        }
    }

    private suspend fun downloadPlanInstancesForSelectedCoachClient(subscriber: SingleSubscriber<in Number>) {
        // With no selected client the method returns, and the task still reports success.
        val coachClient = repository.findSelectedAsync() ?: return

        if (coachClient.isSyncable()) {
            // The downloader is a shared injected instance. The client must be assigned before
            // `Single.create` subscribes to it, or its lateinit `coachClient` is unset.
            coachClientDownloadPlanInstances.coachClient = coachClient
            val downLoadSyncTask = Single.create(coachClientDownloadPlanInstances)
            // Suspends until the download `Single` completes. A download error is thrown here and
            // reaches the catch in `subscribeSync`.
            RxJavaExtensionsUtils.await(downLoadSyncTask)

            // This action is not passed to any `Single` here; only its `logElapsedTime` is called.
            // A null `userId` throws, which the catch in `subscribeSync` logs.
            val onSuccessAction = CoachClientOnSuccessUpdateSyncTimestamp<Any>(
                subscriber,
                "coach client plan instance sync finished",
                coachClient.userId!!,
                CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE
            )
            onSuccessAction.logElapsedTime()
        }
    }
}
