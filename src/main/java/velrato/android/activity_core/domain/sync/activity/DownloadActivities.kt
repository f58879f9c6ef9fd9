/*
 * Pulls every activity from the remote requester and merges it into the local database when
 * subscribed as a Single. call blocks on requestActivities, uses createSyncSingle to build one
 * combined Single, and awaits it before building the timestamp updater. That Single holds a delete
 * for remotely deleted rows and, for each remaining activity, a local lookup followed by
 * InsertIfNewer. requestActivities and createTimestampUpdater are open while call is final, so
 * subclasses can change only the source and the updater. Any throwable along the way, including a
 * null actinstId or a failed cast, goes to OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByRemoteId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.RxJavaExtensionsUtils
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import rx.functions.Func1

/**
 * Downloads all activities and syncs them into our database.
 */
open class DownloadActivities @Inject constructor() : Single.OnSubscribe<Long> {
    /**
     * Set by injection; if call runs before these are set, the lateinit access throws inside the
     * try and ends as a sync error.
     */
    @Inject lateinit var requester: ActivityRequester
    @Inject lateinit var dataMapper: ActivityDataMapper
    @Inject lateinit var repository: ActivityRepository

    open suspend fun requestActivities(): List<Activity> {
        return requester.getAllByPagination()
    }

    private fun createSyncSingle(activities: List<Activity>): Single<*> {
        // With no activities nothing is queried or deleted, and the await receives a Single of
        // null.
        return if (activities.isEmpty()) {
            Single.just(null)
        } else {
            val singles: MutableList<Single<Int>> = mutableListOf()

            // Partition the list in two groups: the ones that have been deleted and the ones that
            // have not been deleted.
            val (activitiesThatHaveBeenDeleted, remainingActivities) =
                activities.partition { it.deleted }

            // Remove all items that have been deleted on the backend as well.
            singles.add(
                DeleteActivitiesByRemoteId(activitiesThatHaveBeenDeleted).executeSingle()
                    .flatMap { integer -> Single.just(integer) }
            )

            val list: MutableList<Single<Int>> = mutableListOf()
            // One lookup per non-deleted activity. The query matches the remote actinstId against
            // local rows whose deleted column is 0, so a row already soft-deleted locally is not
            // found and the remote activity is inserted again. A null actinstId throws at the !!
            // and aborts the whole sync through the catch in call.
            for (remainingActivity in remainingActivities) {
                val remoteActivity = remainingActivity

                // Query the local activities to see if there are updates.
                val sqlQuery = SqlQueryBuilder()
                    .selectAll()
                    .from(ActivityTable.tableName)
                    .where(ActivityTable.actinstIdColumn)
                    .equalTo(remoteActivity.actinstId!!)
                    .and(ActivityTable.deletedColumn)
                    .equalTo(0)
                    .limit(1)
                    .build()

                list.add(
                    repository.queryActivity(sqlQuery).flatMap(InsertIfNewer(remoteActivity))
                        .flatMap { integer -> Single.just(integer) }
                )
            }
            singles.addAll(list)

            // The delete Single comes first, followed by the per-activity Singles, and
            // ZipSinglesAction receives them all as one Single.
            Single.create(ZipSinglesAction(singles))
        }
    }

    // We update the sync time.
    open fun createTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<in Int> {
        return CommonOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "activities downloaded",
            CommonSyncTimestampTracker.Options.ACTIVITY
        )
    }

    final override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val activities = requestActivities()

                val syncSingle = createSyncSingle(activities)
                // The timestamp step only starts after the combined Single has been awaited.
                RxJavaExtensionsUtils.await(syncSingle)

                // Only logElapsedTime is called on the updater here. If an override of
                // createTimestampUpdater returns something that is not an OnSuccessLogTime, the
                // cast throws a ClassCastException, and the catch below reports it as a sync
                // error.
                val onSuccessUpdateSyncTimestamp = createTimestampUpdater(singleSubscriber)

                (onSuccessUpdateSyncTimestamp as OnSuccessLogTime).logElapsedTime()
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }

    }

    /**
     * Declared inner so it can reach the outer dataMapper; each instance is bound to one remote
     * activity and decides what happens to the matching local row.
     */
    inner class InsertIfNewer constructor(val activity: Activity) :
        Func1<Activity, Single<Int>> {

        override fun call(activityFromRepository: Activity?): Single<Int> {
            // Compares lastModified in milliseconds. Remote 2000 against local 2000 is skipped
            // with 0, remote 3000 against local 2000 updates the row, and no local row means an
            // insert.
            return if (activityFromRepository != null && activity.lastModified.toMillis() <= activityFromRepository.lastModified.toMillis()) {
                // Skip: the activity is already in the database and the remote one is not newer.
                Single.just(0)
            } else if (activityFromRepository == null) {
                dataMapper.insertActivities(listOf(activity))
                    .flatMap { integer -> Single.just(integer) }
            } else {
                val updateValues = dataMapper.activityMapper.toContentValues(activity)
                UpdateActivitiesByRemoteId(activity, updateValues).executeSingle()
                    .flatMap { integer -> Single.just(integer) }
            }
        }
    }
}
