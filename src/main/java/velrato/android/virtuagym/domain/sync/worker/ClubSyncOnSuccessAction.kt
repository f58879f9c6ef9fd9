/*
 * Runs after a club sync succeeds. The base logging runs first, then the shared SYNC timestamp is
 * set, the worker is notified, and a CLUB sync-finished event is sent.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus

class ClubSyncOnSuccessAction(private val worker: ClubSyncWorker) : OnSuccessLogTime<Any>("total time") {
    override fun logElapsedTime() {
        super.logElapsedTime()

        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
        worker.onSyncSuccess()
        // This is sent last, so listeners react only after the timestamp and the worker callback
        // are done.
        SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.CLUB)
    }
}
