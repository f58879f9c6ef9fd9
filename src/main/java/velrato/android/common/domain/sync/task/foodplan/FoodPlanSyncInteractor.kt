/*
 * Gives the generic sync code the food plan table's local sync state. findUnsynced runs a query on
 * the IO dispatcher and maps the cursor rows to FoodPlan objects with the injected mapper. Sync
 * timestamps are kept per table in syncPrefs, so the id arguments play no part.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoodPlanSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodPlan>() {
    @Inject
    lateinit var mapper: FoodPlanMapper

    override suspend fun findUnsynced(): List<FoodPlan> = withContext(Dispatchers.IO) {
        val builder: SqlQueryBuilder = SqlQueryBuilder()
        builder.selectAllFrom(FoodPlanTable.TABLE)
        // Together with the next three calls this forms REMOTE_ID IS NULL OR DIRTY = 1. A plan
        // qualifies if it has never been uploaded or if it was changed locally after upload.
        builder.where(FoodPlanTable.REMOTE_ID)
        builder.isNull()
        builder.or(FoodPlanTable.DIRTY)
        builder.isEqualTo(1)
        // Ascending local id returns the plans in the order they were stored locally.
        builder.orderByAsc(FoodPlanTable.LOCAL_ID)
        val query: SqlQueryBuilder.SqlQuery = builder.build()
        return@withContext SelectDatabaseOperation(query).execute().mapCursorWith(mapper)
    }

    /**
     * Keeps one timestamp for the whole table and overwrites it on each call.
     */
    override fun updateSyncTimestamp(timestamp: Long, id: Long?) {
        VelratoAppBase.syncPrefs.setTableSyncTimestamp(timestamp, FoodPlanTable.TABLE)
    }

    /**
     * FoodPlanSyncTask reads 0 from here as "never synced".
     */
    fun getLastSyncTimestamp(id: Long?): Long = VelratoAppBase.syncPrefs.getTableSyncTimestamp(FoodPlanTable.TABLE)
}
