/*
 * Extends the success-logging base so that each time elapsed time is logged, the current time is
 * first saved as the sync timestamp for the given options.
 */
package velrato.android.virtuagym.domain.sync.timestamptracker

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import rx.SingleSubscriber

@StabilityInferred(parameters = 1)
class OnSuccessUpdateSyncTimestamp(
    singleSubscriber: SingleSubscriber<in Number>,
    processName: String,
    private val options: SyncTimestampTracker.Options
) :
    OnSuccessLogTime<Any>(singleSubscriber, processName) {

    override fun logElapsedTime() {
        // Saving before calling super means the timestamp is already stored even if the base
        // logging step throws.
        SyncTimestampTracker.save(options, Timestamp.Factory.now())
        super.logElapsedTime()
    }
}
