/*
 * Synchronizes activities between the local database and the server as a SyncTask. Outgoing work
 * runs through sendDeleted, sendUnsynced and sendUpdated. Each reads activities from
 * ActivitySyncInteractor and, depending on an app preference, either hands them to
 * ActivityBatchInteractor or sends each one through the matching sendRequestFor method in
 * parallel. Incoming work runs through getRemoteChanges, which resets planned activities when no
 * sync time is stored and otherwise downloads all activities and merges them by remote id. A local
 * row whose date moves to another day queues a habit streak update for its old date.
 */
package velrato.android.activity_core.domain.sync.activity

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.activity.response.ActivityPutResponse
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.DeleteAllPlannedActivities
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByRemoteId
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.db.habitstreakupdate.operation.InsertHabitStreakUpdates
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.logging.Logger
import javax.inject.Inject

class ActivitySyncTask @Inject constructor() : SyncTask<Activity>() {

    /**
     * All collaborators are field-injected after construction, and touching any lateinit field
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var syncInteractor: ActivitySyncInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityBatchInteractor: ActivityBatchInteractor

    @Inject
    lateinit var habitStreakUpdateDataMapper: HabitStreakUpdateDataMapper

    /**
     * Row update (avoid race conditions).
     *
     * @param models instances to insert or update.
     */
    suspend fun insertOrUpdateIfNewer(models: List<Activity>) {
        // Each model is handled on its own: a lookup by remote id, a possible habit streak record,
        // then an insert or an update. The !! means every model must carry a remote id; otherwise
        // the loop throws a NullPointerException and stops, and the models before it stay written.
        for (model in models) {
            val originalModel = activityRepository.findByRemoteIdAsync(model.remoteId!!)

            // Keep the local row when it was modified after the server's version
            val serverVersionIsNewer = originalModel == null || originalModel.modified.getMillis() <= model.modified.getMillis()
            // The streak record uses the local row's old date and is written whether or not the
            // server version then wins, so a local row dated Monday whose server copy is dated
            // Tuesday queues an update for the Monday date.
            if (originalModel?.date != null && model.date != null && !originalModel.date!!.isSameDay(model.date!!)) {
                setHabitStreaksToBeUpdated(originalModel.date!!)
            }

            // With local modified at 1000 ms and server at 1000 ms, the server copy is applied
            // because the check uses <=; with local at 2000 and server at 1000, nothing is written
            // and the local row stays as it is.
            if (serverVersionIsNewer) {
                if (originalModel == null) {
                    activityDataMapper.insertActivity(model)
                } else {
                    // Copying the local id onto the server model keeps the row's local id when its
                    // content values replace the stored ones by remote id.
                    model.localId = originalModel.localId
                    val contentValues = activityDataMapper.activityMapper.toContentValues(model)
                    UpdateActivitiesByRemoteId(model, contentValues).execute()
                }
            }
        }
    }

    /**
     * Deletes all local planned activities and downloads all activities again.
     */
    suspend fun resetPlannedActivities() {
        // Delete all planned activities first
        DeleteAllPlannedActivities(null).execute()

        // The start time is read before the download and saved only after it returns. If
        // getAllByPagination throws, no sync time is stored, but the planned rows are already
        // deleted at that point.
        val startTime = Timestamp.Factory.now().getMillis()
        val activities = activityRequester.getAllByPagination()
        saveLastSyncTime(startTime)

        // Insert non soft deleted activities to database
        InsertActivities(activities.filter { !it.deleted }).execute()
    }

    override suspend fun sendRequestForDeletedObject(activity: Activity) {
        try {
            // The local row is deleted only when isRetryable returns true for the result;
            // otherwise it stays in the database. Any throwable is logged and swallowed, so one
            // failed activity does not stop the caller.
            val httpResult = activityRequester.delete(activity)

            if (isRetryable(httpResult)) {
                activityDataMapper.deleteActivity(activity)
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    override suspend fun sendRequestForUnsyncedObject(activity: Activity) {
        try {
            val response = activityRequester.putUnsynced(activity)

            if (isRetryable(response)) {
                // The body is cast to a nullable ActivityPutResponse, so a missing body takes the
                // delete branch, the same as a body without a result.
                val responseBody = response.body() as ActivityPutResponse?
                val result = responseBody?.result

                if (result != null) {
                    // The server's act_inst_id is stored as the local activity's remote id.
                    val remoteId = result.act_inst_id
                    activityDataMapper.updateRemoteId(remoteId, activity)
                } else {
                    // No result returned: delete the local activity
                    activityDataMapper.deleteActivity(activity)
                }
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    override suspend fun sendRequestForUpdatedObject(activity: Activity) {
        try {
            val response = activityRequester.putUpdated(activity)
            // The activity is only marked clean once the server took the update or refused it
            // with a client error; any other failure leaves it pending for the next sync.
            if (isRetryable(response)) {
                activityDataMapper.markClean(activity)
            }
        } catch (t: Throwable) {
            // Don't retry when the update is forbidden
            if (t is HttpError && t.status.isForbidden()) {
                // Only a forbidden HttpError is logged and marked clean. Any other throwable is
                // neither logged nor rethrown, so the activity is left unchanged.
                Logger.error(t)
                activityDataMapper.markClean(activity)
            }
        }
    }

    suspend fun setHabitStreaksToBeUpdated(date: Timestamp) {
        // Stores the current time, the affected date in seconds and the ACTIVITY event type as one
        // pending streak update. The log shows only the start of that date's week in millis.
        val habitStreak = HabitStreakUpdate(
            Timestamp.Factory.now(),
            date.getSeconds(),
            HabitStreakDataEventType.ACTIVITY,
        )
        InsertHabitStreakUpdates(listOf(habitStreak)).execute()

        Logger.debug("Habit streak week to be updated: ${date.getStartOfWeek().getMillis()}")
    }

    override suspend fun getRemoteChanges(page: Int) {
        // Don't sync if user is not logged in
        if (userDetails.isNotLoggedIn()) {
            return
        }

        // A stored time of 0 ms triggers the full reset. Otherwise the download also needs
        // canDownload to be true, and when it is false nothing happens. Errors from either path
        // are logged and swallowed.
        try {
            // Without a previous sync, resetPlannedActivities removes the local planned activities and downloads all activities
            val timestampModel = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
            val lastSync = timestampModel.getMillis()
            if (lastSync == 0L) {
                resetPlannedActivities()
            } else if (syncPermissionInteractor.canDownload()) {
                downloadActivities()
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    override fun useBatchRequests() = true

    override fun getInteractor() = syncInteractor

    override suspend fun sendDeleted() {
        val activities = syncInteractor.getSyncableObjects()
        // The "use_batch_activity_inserts_api" app preference, false by default, picks between one
        // batch call and one request per activity run through forEachParallel. The same check
        // repeats in sendUnsynced and sendUpdated. Both callbacks passed to deleteAsBatch delete
        // the local row.
        if (ViewQueryHelpers.getAppBooleanPreference(
                VelratoAppBase.instance,
                "use_batch_activity_inserts_api",
                false,
            )
        ) {
            activityBatchInteractor.deleteAsBatch(
                activities,
                { deletedActivity ->
                    activityDataMapper.deleteActivity(deletedActivity)
                },
                { deletedActivity ->
                    activityDataMapper.deleteActivity(deletedActivity)
                },
            )
        } else {
            // Each parallel call is wrapped in try/catch, so a throw for one activity is logged
            // instead of leaving forEachParallel.
            ExtensionsUtils.forEachParallel(activities) { activity ->
                try {
                    sendRequestForDeletedObject(activity)
                } catch (e: Throwable) {
                    Logger.error(e)
                }
            }
        }
    }

    override suspend fun sendUnsynced() {
        val activities = syncInteractor.getDeletedObjects()
        if (ViewQueryHelpers.getAppBooleanPreference(
                VelratoAppBase.instance,
                "use_batch_activity_inserts_api",
                false,
            )
        ) {
            // The first callback stores the remote id returned for an activity and the second
            // deletes the activity locally. This mirrors the two outcomes of
            // sendRequestForUnsyncedObject.
            activityBatchInteractor.putAsBatch(
                activities,
                { unsyncedActivity, remoteId ->
                    activityDataMapper.updateRemoteId(remoteId, unsyncedActivity)
                },
                { deletedActivity ->
                    activityDataMapper.deleteActivity(deletedActivity)
                },
            )
        } else {
            ExtensionsUtils.forEachParallel(activities) { activity ->
                try {
                    sendRequestForUnsyncedObject(activity)
                } catch (e: Throwable) {
                    Logger.error(e)
                }
            }
        }
    }

    override suspend fun sendUpdated() {
        val activities = syncInteractor.getPendingObjects()
        if (ViewQueryHelpers.getAppBooleanPreference(
                VelratoAppBase.instance,
                "use_batch_activity_inserts_api",
                false,
            )
        ) {
            // The same putAsBatch call serves updates. Its first callback ignores the remote id
            // and only marks the activity clean.
            activityBatchInteractor.putAsBatch(
                activities,
                { updatedActivity, _ ->
                    activityDataMapper.markClean(updatedActivity)
                },
                { deletedActivity ->
                    activityDataMapper.deleteActivity(deletedActivity)
                },
            )
        } else {
            // sendRequestForUpdatedObject catches every Throwable itself, so nothing thrown for a
            // single activity reaches forEachParallel.
            ExtensionsUtils.forEachParallel(activities) { activity ->
                sendRequestForUpdatedObject(activity)
            }
        }
    }

    suspend fun downloadActivities() {
        // Download activities, saving the timestamp from before the request
        val startTime = Timestamp.Factory.now().getMillis()
        // Unlike resetPlannedActivities, nothing is deleted beforehand. If the download throws,
        // the stored sync time stays unchanged.
        val activities = activityRequester.getAllByPagination()
        saveLastSyncTime(startTime)

        insertOrDeleteActivities(activities)
    }

    /**
     * Deletes the activities marked as deleted and inserts or updates the others.
     *
     * @param models instances to save.
     */
    suspend fun insertOrDeleteActivities(models: List<Activity>) {
        // An empty download returns before any database operation is created.
        if (models.isEmpty()) {
            return
        }
        // Split into deleted and non deleted so we can batch the inserts for non-deleted ones.
        val (deletedActivities, activitiesToInsert) = models.partition { it.deleted }

        // partition puts rows with deleted set to true in the first list. For [a (deleted), b, c],
        // a is removed by remote id, then b and c go through insertOrUpdateIfNewer, so deletes
        // always run before inserts.
        DeleteActivitiesByRemoteId(deletedActivities).execute()
        insertOrUpdateIfNewer(activitiesToInsert)
    }
}
