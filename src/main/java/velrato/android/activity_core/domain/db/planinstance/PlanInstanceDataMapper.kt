/*
 * Changes plan instance rows in storage: single-row flag updates keyed by local id, a batched
 * upsert of server data keyed by remote id, and a full wipe. The flag updates go through
 * UpdatePlanInstance with an _id selection. The upsert and the wipe run directly on the database
 * inside an AsyncDatabaseOperation.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import javax.inject.Inject

class PlanInstanceDataMapper @Inject constructor() : DataMapper() {

    /**
     * Turns a PlanInstance into the column values that insertOrUpdate writes.
     */
    private val mapper = PlanInstanceMapper()

    suspend fun markNotDirty(planInstance: PlanInstance) {
        val cv = ContentValues().apply {
            put("dirty", 0)
        }
        val localId = planInstance.localId
        UpdatePlanInstance(
            cv,
            selection("_id", localId),
            selectionArgs(localId)
        ).execute()
    }

    suspend fun markDeleted(localId: Long?) {
        val cv = ContentValues().apply {
            // Deletion is soft: the row stays, and dirty is raised with deleted, so the row
            // matches the repository's findDeleted query for rows that are both deleted and dirty.
            put("dirty", 1)
            put("deleted", 1)
        }
        UpdatePlanInstance(
            cv,
            selection("_id", localId),
            selectionArgs(localId)
        ).execute()
    }

    /** Stores the id the server gave the plan instance and clears its dirty flag. */
    suspend fun markSynced(planInstance: PlanInstance, remoteId: Long) {
        val cv = ContentValues().apply {
            put("plan_inst_id", remoteId)
            put("dirty", 0)
        }
        val localId = planInstance.localId
        UpdatePlanInstance(
            cv,
            selection("_id", localId),
            selectionArgs(localId)
        ).execute()
    }

    /**
     * Stores plan instances from the server: a row with the same remote id is replaced in place
     * (keeping its local id), any other is added. Gives the number stored.
     */
    suspend fun insertOrUpdate(planInstances: List<PlanInstance>): Int = object : AsyncDatabaseOperation<Int>() {
        override fun execute(): Int {
            var stored = 0
            // One transaction covers the whole list: if any statement throws, endTransaction runs
            // without setTransactionSuccessful, and every row written so far is rolled back.
            database.beginTransaction()
            try {
                for (planInstance in planInstances) {
                    val cv = mapper.toContentValues(planInstance)
                    val args = arrayOf(planInstance.remoteId.toString())
                    // update returns the number of rows it matched; 0 means no row has this remote
                    // id yet, so the same values are inserted as a new row.
                    if (database.update("plan_instance", cv, "plan_inst_id = ?", args) == 0) {
                        database.insert("plan_instance", null, cv)
                    }
                    // Counts each list item, whether it was updated or inserted, so an empty list
                    // gives 0.
                    stored++
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            return stored
        }
    }.executeAsync()

    /** Removes every stored row (at logout); gives the number removed. */
    suspend fun deleteAll(): Int = object : AsyncDatabaseOperation<Int>() {
        override fun execute(): Int = database.delete("plan_instance", null, null)
    }.executeAsync()
}
