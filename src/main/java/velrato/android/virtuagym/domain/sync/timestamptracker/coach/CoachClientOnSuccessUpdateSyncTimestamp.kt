/*
 * Success hook for coach-client syncs that stores the previous sync time and the current time
 * under the given options, and then lets the base class log elapsed time. The two constructors
 * differ only in whether a subscriber is passed on to the base.
 */
package velrato.android.virtuagym.domain.sync.timestamptracker.coach

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import rx.SingleSubscriber

@StabilityInferred(parameters = 1)
class CoachClientOnSuccessUpdateSyncTimestamp<T> : OnSuccessLogTime<T> {

    private val lastSyncTime: Long
    private val options: CoachClientSyncTimestampTracker.Options

    constructor(processName: String, lastSyncTime: Long, option: CoachClientSyncTimestampTracker.Options) : super(
        processName) {
        this.lastSyncTime = lastSyncTime
        this.options = option
    }

    constructor(
        singleSubscriber: SingleSubscriber<in Long>,
        processName: String, lastSyncTime: Long,
        option: CoachClientSyncTimestampTracker.Options) : super(singleSubscriber,
        processName) {
        this.lastSyncTime = lastSyncTime
        this.options = option
    }

    override fun logElapsedTime() {
        // The lastSyncTime value is fixed at construction, so every call stores that same earlier
        // value paired with a fresh current time.
        CoachClientSyncTimestampTracker.saveTimestamp(options,
            lastSyncTime, Timestamp.Factory.now())
        super.logElapsedTime()
    }
}
