/*
 * Fetches every activity from the remote requester and inserts the ones not flagged deleted
 * straight into the database. It does not look up existing rows and does not remove deleted ones.
 * The work runs under runBlocking inside call, which is final, so subclasses can swap only
 * requestActivities and createTimestampUpdater. After the insert, only the updater's
 * logElapsedTime is called, and any throwable is passed to OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1

/**
 * Downloads all activities and force inserts the ones that are not deleted.
 */
open class DownloadForceInsertActivities @Inject constructor() : Single.OnSubscribe<Long> {
    @Inject lateinit var activityRequester: ActivityRequester
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    open suspend fun requestActivities(): List<Activity> {
        return activityRequester.getAllByPagination()
    }

    // We update the sync time.
    open fun createTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<in Int> {
        return CommonOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "activities force inserted",
            CommonSyncTimestampTracker.Options.ACTIVITY
        )
    }

    final override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val activities = requestActivities()
                // Deleted activities are dropped here, so a remote deletion never reaches the
                // local table through this path.
                val onlyActiveRows = activities.filterNot { it.deleted }
                InsertActivities(onlyActiveRows).insert()

                // As in DownloadActivities, the updater is built only after the insert returns. An
                // override that does not return an OnSuccessLogTime fails the cast and is reported
                // through the catch.
                val onSuccessUpdateSyncTimestamp = createTimestampUpdater(singleSubscriber)
                (onSuccessUpdateSyncTimestamp as OnSuccessLogTime).logElapsedTime()
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }
}
