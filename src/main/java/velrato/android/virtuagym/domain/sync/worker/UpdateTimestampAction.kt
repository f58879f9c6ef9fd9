/*
 * Marks the end of a background sync: after the inherited elapsed-time logging, it saves one
 * timestamp under both SYNC and FROM_BACKGROUND_SYNC, tells the worker it has finished, then
 * broadcasts completion on SyncBus.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus

class UpdateTimestampAction(private val worker: FitnessFromBackgroundSyncWorker) :
    OnSuccessLogTime<Any>("from background sync") {

    override fun logElapsedTime() {
        super.logElapsedTime()

        // One shared value keeps the two tracker keys identical.
        val now: Timestamp = Timestamp.Factory.now()
        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.SYNC,
            now
        )

        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC,
            now
        )

        worker.onSyncFinished()

        SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC)
    }
}
