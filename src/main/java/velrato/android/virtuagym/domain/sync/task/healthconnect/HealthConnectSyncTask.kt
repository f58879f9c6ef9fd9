/*
 * Wraps HealthConnectSync in an Rx Single. On subscription it blocks the subscribing thread while
 * the sync runs, then sends a finished event for the ACTIVITY option on the SyncBus, logs, and
 * emits 0.
 */
package velrato.android.virtuagym.domain.sync.task.healthconnect

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import rx.Single

class HealthConnectSyncTask @Inject constructor() : SyncTask() {

    @Inject
    internal lateinit var healthConnectSync: HealthConnectSync

    @Inject
    internal lateinit var syncBus: SyncBus

    override fun sync(): Single<Number> {
        return Single.create<Number> { subscriber ->
            runBlocking {
                healthConnectSync.sync()
                syncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.ACTIVITY)
            }
            Logger.log("Run Health connect sync task finished")
            // The emitted value is always the constant 0L, not a count of synced items.
            subscriber.onSuccess(0L)
        }
    }
}
