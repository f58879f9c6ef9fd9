package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import android.database.Cursor
import androidx.core.util.Pair
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Interactor that updates plan instance start and end times if they don't match up with the
 * first and last activity times
 */
class PlanInstanceDurationInteractor @Inject constructor() {

    @Inject
    internal lateinit var planInstanceRepository : PlanInstanceRepository
    @Inject
    internal lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    private suspend fun findFirstAndLastActivityPlanInstance(planInstanceLocalIdPair: Pair<Long, Long>): Pair<Timestamp, Timestamp> {
        val builder = SqlQueryBuilder()
        var cursor: Cursor?
        val select = arrayOf("min(" + ActivityTable.timestampColumn + ") as start",
                             "max(" + ActivityTable.timestampColumn + ") as end")
        builder.select(*select)
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.planInstanceSelection(planInstanceLocalIdPair.first, planInstanceLocalIdPair.second))
        builder.column(ActivityTable.deletedColumn)
        builder.value(0)
        val query = builder.build()
        cursor = SelectDatabaseOperation(query).execute()
        var min: Timestamp = Timestamp(0, TimeUnit.MILLISECONDS)
        var max: Timestamp = Timestamp(0, TimeUnit.MILLISECONDS)

        // Aggregate min/max yield at most one row; if none is read, both stay at zero, which the
        // caller treats as "no activities".
        while (cursor!!.moveToNext()) {
            min = Timestamp.fromMillis(CursorHelper.getLong(cursor, "start"))
            max = Timestamp.fromMillis(CursorHelper.getLong(cursor, "end"))
        }
        // The cursor is closed here only after the loop completes; an exception while reading
        // leaves it open.
        cursor.close()
        return Pair.create(min, max)
    }

    /**
     * Runs on the IO dispatcher; localIdPair.first is the local _id and the pair as a whole scopes
     * which activities are counted.
     */
    suspend fun updateStartAndEndTimes(localIdPair: Pair<Long, Long>, shouldDeleteEmptyPlanInstance: Boolean) = withContext(Dispatchers.IO) {
        // get the local plan instance
        val localId = localIdPair.first

        // An instance with no local row is silently ignored.
        val localPlanInstance = planInstanceRepository.findPlanInstanceByLocalId(localId) ?: return@withContext

        // get the start and end times of the activities that belong to this plan instance
        val activityMinAndMaxTime = findFirstAndLastActivityPlanInstance(localIdPair)
        val minActivityStartTime = activityMinAndMaxTime.first!!
        val maxActivityEndTime = activityMinAndMaxTime.second!!

        // if the plan inst start and end don't match up with the first/last activities in this plan instance, we'll need to update the plan instance
        val needToUpdate = minActivityStartTime.matchesStart(localPlanInstance.startDate) ||
            maxActivityEndTime.matchesEnd(localPlanInstance.endDate)
        // Both zero means the query found no activities that are not deleted, e.g. all were
        // removed, so the times cannot be derived.
        val neitherSet =
            minActivityStartTime.millis() == 0L && maxActivityEndTime.millis() == 0L

        // This check comes before needToUpdate so an empty instance is never rewritten with zero
        // start and end dates.
        if (neitherSet) {
            if (shouldDeleteEmptyPlanInstance) {
                planInstanceDataMapper.markDeleted(localId)
            }
            return@withContext
        }

        // No write when neither matchesStart nor matchesEnd reports a difference, so the row is
        // not flagged dirty needlessly.
        if (!needToUpdate) return@withContext

        // Non-positive local ids are logged and skipped instead of issuing an update keyed on
        // them.
        if (localId <= 0) {
            Logger.logException(Exception("Invalid plan instance local id : $localId"))
            return@withContext
        }

        // Setting dirty together with the new times marks the row as changed; markNotDirty later
        // clears the flag.
        val updateCV = ContentValues().apply {
            put("dirty", 1)
            put("start_date", minActivityStartTime.millis())
            put("end_date", maxActivityEndTime.millis())
        }

        UpdatePlanInstance(
            updateCV,
            DataMapper.selection("_id", localId),
            DataMapper.selectionArgs(localId)
        ).execute()
    }
}

/** Whether this first activity time differs from the stored start, so that the start has to move to it. */
private fun Timestamp.matchesStart(start: Timestamp): Boolean = millis() != start.millis()

/** Whether this last activity time differs from the stored end, so that the end has to move to it. */
private fun Timestamp.matchesEnd(end: Timestamp): Boolean = millis() != end.millis()
