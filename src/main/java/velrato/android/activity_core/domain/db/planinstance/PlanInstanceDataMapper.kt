package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class PlanInstanceDataMapper @Inject constructor() : DataMapper() {

    /**
     * Clears only the dirty flag on the row whose _id is the instance's local id; start, end and
     * deleted are left as they are.
     */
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

    /**
     * Soft delete: the row stays and is flagged dirty so the deletion can still be picked up,
     * rather than being removed.
     */
    suspend fun markDeleted(localId: Long?) {
        val cv = ContentValues().apply {
            put("dirty", 1)
            put("deleted", 1)
        }
        UpdatePlanInstance(
            cv,
            selection("_id", localId),
            selectionArgs(localId)
        ).execute()
    }
}
