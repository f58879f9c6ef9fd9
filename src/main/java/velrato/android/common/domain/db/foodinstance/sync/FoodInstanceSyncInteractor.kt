/*
 * Supplies food_instance rows for syncing: each finder builds SQL, runs it through
 * SelectDatabaseOperation and turns the cursor into FoodInstance objects with the injected mapper.
 * Pending objects are always an empty list, and timestamps go through VelratoAppBase.syncPrefs.
 */
package velrato.android.common.domain.db.foodinstance.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

import javax.inject.Inject

class FoodInstanceSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodInstance>() {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    override suspend fun findDeleted(): List<FoodInstance> {
        // Selects rows carrying a non-null, non-zero inst_id that are flagged deleted = 1.
        val query = SqlQueryBuilder().apply {
            selectAllFrom("food_instance")
            where("inst_id")
            isNotNull()
            and("inst_id")
            isNotEqualTo(0)
            and("deleted")
            isEqualTo(1)
        }.build()
        return mapper.getListFromCursor(SelectDatabaseOperation(query).executeQuery())
    }

    override suspend fun findUnsynced(): List<FoodInstance> {
        val sql = SqlQueryBuilder().apply {
            // Matches rows never uploaded and not deleted (null inst_id, deleted = 0) or marked
            // dirty = 1, excluding rows without a food_id, oldest edit first.
            rawQuery("SELECT * FROM food_instance WHERE ((inst_id is null and deleted=0) OR dirty = 1) AND (food_id != \"\"  AND food_id IS NOT NULL) ORDER BY timestamp_edit")
        }.build()
        return mapper.getListFromCursor(SelectDatabaseOperation(sql).executeQuery())
    }

    override suspend fun getPendingObjects(): List<FoodInstance> {
        return emptyList()
    }

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
        VelratoAppBase.syncPrefs.setSyncTimestamp(objectId, "food_instance")
    }
}
