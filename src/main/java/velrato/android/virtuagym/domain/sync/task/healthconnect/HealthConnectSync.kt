/*
 * Pulls activity changes through the Health Connect activity interactor as a sync task over
 * Activity objects. getRemoteChanges reads the stored Health Connect timestamp from
 * HealthConnectSyncInteractor and passes it to updateActivities. It writes the current time back
 * only when that call reports that activities were replaced.
 */
package velrato.android.virtuagym.domain.sync.task.healthconnect

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.logging.Logger

import javax.inject.Inject

class HealthConnectSync @Inject constructor() : SyncTask<Activity>() {

    @Inject
    internal lateinit var syncInteractor: HealthConnectSyncInteractor

    @Inject
    internal lateinit var healthConnectActivityInteractor: HealthConnectActivityInteractor

    override fun useBatchRequests(): Boolean {
        return false
    }

    override fun getInteractor(): SyncableObjectInteractor<Activity> {
        return syncInteractor
    }

    override suspend fun getRemoteChanges(page: Int) {
        try {
            val lastSyncTimestamp = syncInteractor.getLastSyncTimestamp(null)

            // If nothing was replaced, the old timestamp is kept, so the next run queries from the
            // same point again.
            val activitiesReplaced = healthConnectActivityInteractor.updateActivities(lastSyncTimestamp)
            if (activitiesReplaced) {
                syncInteractor.updateSyncTimestamp(Timestamp.now().getMillis(), null)
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a failed run leaves the stored timestamp
            // unchanged.
            Logger.logException(e)
        }
    }
}
