/*
 * Follows the same success sequence as the club action: base logging first, then the shared SYNC
 * timestamp is set and the worker is notified. The finished event it sends names ALL_COACH_CLIENTS
 * instead of CLUB.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus

class CoachClientsSyncOnSuccessAction(private val worker: CoachClientsSyncWorker) :
    OnSuccessLogTime<Any>("total time") {
    override fun logElapsedTime() {
        super.logElapsedTime()

        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
        worker.onSyncSuccess()
        SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS)
    }
}
