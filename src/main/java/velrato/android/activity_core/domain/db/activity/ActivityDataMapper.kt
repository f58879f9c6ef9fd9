/*
 * Writes activity rows for local edits, deletions and server sync. Update, insert and delete
 * requests go through operation objects, and results come back either as Rx Singles or from
 * suspend functions. Most instance methods hand off to companion functions, so the sync task can
 * reach them through an injected mapper. The plan-instance and wipe methods use ad-hoc
 * AsyncDatabaseOperations against the activity table instead.
 */
package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByLocalId
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.SetPlanDayIndexByLocalId
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class ActivityDataMapper @Inject
constructor() : DataMapper() {
    // Field-injected after construction, so it must be set before updateActivity, or before
    // updateByLocalIdAsync without ContentValues, runs; otherwise lateinit throws.
    @Inject
    lateinit var activityMapper: ActivityMapper

    fun updateActivity(activity: Activity): Single<Int> {
        return UpdateActivitiesByLocalId(
            activity,
            activityMapper.toContentValues(activity)
        ).executeSingle()
    }

    // With cv null, every mapped column is rewritten from the activity. A caller-built cv writes
    // only its own columns, which is how the soft-delete path changes a single flag.
    suspend fun updateByLocalIdAsync(
        activity: Activity,
        cv: ContentValues? = null
    ): Int {
        return withContext(Dispatchers.IO) {
            UpdateActivitiesByLocalId(
                activity,
                cv ?: activityMapper.toContentValues(activity)
            ).execute()
        }
    }

    @Deprecated("Use ActivityManager.deleteActivity(), unless you want your deletion to not trigger a canonical changed event")
    fun insertActivities(activities: List<Activity>): Single<Int> {
        return InsertActivities(activities).executeSingle()
    }

    // Activities known remotely are flagged as deleted, local-only ones are removed
    suspend fun markAsDeletedAsync(activity: Activity) {
        withContext(Dispatchers.IO) {
            if (activity.remoteId != null) {
                // Only the deleted flag is written; the dirty flag and all other columns keep
                // their current values.
                val cv = ContentValues().also { it.put(ActivityTable.deletedColumn, 1) }
                updateByLocalIdAsync(activity, cv)
            } else {
                deleteActivity(activity)
            }
        }
    }

    // Same behaviour as markAsDeletedAsync.
    suspend fun markAsDeleted(activity: Activity) = markAsDeletedAsync(activity)

    suspend fun updateByLocalId(activity: Activity, cv: ContentValues?) = updateByLocalIdAsync(activity, cv)

    // The sync task reaches the operations below through its injected data mapper.
    suspend fun deleteActivity(activity: Activity) = Companion.deleteActivity(activity)

    suspend fun insertActivity(activity: Activity) = Companion.insertActivity(activity)

    suspend fun markClean(activity: Activity): Int = Companion.markClean(activity)

    suspend fun updateRemoteId(remoteId: Long, activity: Activity) = updateRemoteIdAsync(remoteId, activity)

    companion object {

        // Rx form of the same branch as markAsDeletedAsync, and the Single emits the operation's
        // count.
        @Deprecated("Use suspend fun deleteActivity()")
        fun markForSync(activity: Activity): Single<Int> {
            return if (activity.remoteId != null) {
                val cv = ContentValues().also { it.put(ActivityTable.deletedColumn, 1) }
                UpdateActivitiesByLocalId(activity, cv).executeSingle()
            } else {
                DeleteActivitiesByLocalId(listOf(activity)).executeSingle()
            }
        }

        // Unlike markClean and updateRemoteIdAsync, these two do not switch to Dispatchers.IO
        // themselves, so they run on the caller's context.
        suspend fun deleteActivity(activity: Activity) {
            DeleteActivitiesByLocalId(listOf(activity)).execute()
        }

        suspend fun insertActivity(activity: Activity) {
            InsertActivities(listOf(activity)).execute()
        }

        // Clears only the dirty flag, for example after the server has accepted the activity, and
        // returns the update operation's result.
        suspend fun markClean(activity: Activity): Int {
            return withContext(Dispatchers.IO) {
                val cv = ContentValues().also { it.put(ActivityTable.dirtyColumn, 0) }
                UpdateActivitiesByLocalId(activity, cv).execute()
            }
        }

        suspend fun updateRemoteIdAsync(
            remoteId: Long,
            activity: Activity
        ) {
            withContext(Dispatchers.IO) {
                // Ids of zero or below write nothing, so the row keeps its old remote id and stays
                // dirty; for remoteId 42 the row gets actinstId 42 and dirty 0 in one update.
                if (remoteId > 0) {
                    val cv = ContentValues().also {
                        it.put(ActivityTable.actinstIdColumn, remoteId)
                        it.put(ActivityTable.dirtyColumn, 0)
                    }
                    UpdateActivitiesByLocalId(activity, cv).execute()
                }
            }
        }

        suspend fun setPlanDayIndexByLocalId(
            activity: Activity,
            planDayIndex: Int
        ): Int {
            // Unlike the companion's delete and insert, this one switches to the IO dispatcher
            // itself and returns the operation's Int result.
            return withContext(Dispatchers.IO) {
                SetPlanDayIndexByLocalId(activity, planDayIndex).execute()
            }
        }
    }

    /** Gives the activities of a plan instance the id the server gave it; gives the rows changed. */
    suspend fun setPlanInstanceRemoteId(planInstanceLocalId: Long, planInstanceRemoteId: Long): Int = object : AsyncDatabaseOperation<Int>() {
        // Rows are matched by plan instance local id, not activity id, so for local id 7 every
        // activity whose planinstLocalId is "7" gets the remote id, bound as a string argument.
        override fun execute(): Int = database.update(
            ActivityTable.tableName,
            ContentValues().also { it.put(ActivityTable.planinstIdColumn, planInstanceRemoteId) },
            "${ActivityTable.planinstLocalIdColumn} = ?",
            arrayOf(planInstanceLocalId.toString())
        )
    }.executeAsync()

    /** Removes every stored row (at logout); gives the number removed. */
    suspend fun deleteAll(): Int = object : AsyncDatabaseOperation<Int>() {
        override fun execute(): Int = database.delete(ActivityTable.tableName, null, null)
    }.executeAsync()
}
