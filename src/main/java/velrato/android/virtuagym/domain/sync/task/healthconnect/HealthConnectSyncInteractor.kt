/*
 * Keeps one Health Connect sync time in CommonSyncTimestampTracker under the HEALTH_CONNECT
 * option, converting between milliseconds and Timestamp. Both methods ignore the id argument, so
 * every caller shares the same single time.
 */
package velrato.android.virtuagym.domain.sync.task.healthconnect

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

import javax.inject.Inject

class HealthConnectSyncInteractor @Inject constructor() : SyncableObjectInteractor<Activity>() {

    override fun updateSyncTimestamp(timestamp: Long, id: Long?) {
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.HEALTH_CONNECT, Timestamp.fromMillis(timestamp))
    }

    fun getLastSyncTimestamp(id: Long?): Long {
        return CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.HEALTH_CONNECT).getMillis()
    }
}
