package velrato.android.common.domain.sync.task.foodportion

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

/**
 * The portions of the food definitions, a child of the food definition sync. Portions come with
 * their definitions and aren't edited in the app (they hold no dirty flag or remote id), so the
 * child has nothing of its own to send: its lists stay empty.
 */
class FoodPortionSyncTask @Inject constructor() : SyncTask<FoodPortion>() {

    private val interactor = object : SyncableObjectInteractor<FoodPortion>() {
        override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
            VelratoAppBase.syncPrefs.setSyncTimestamp(objectId, "food_portion")
        }
    }

    override fun getInteractor(): SyncableObjectInteractor<FoodPortion> = interactor

    override fun useBatchRequests(): Boolean = false
}
