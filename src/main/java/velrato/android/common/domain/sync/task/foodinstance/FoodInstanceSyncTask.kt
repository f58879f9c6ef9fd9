package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.db.foodinstance.operation.InsertOrUpdateFoodInstances
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.logging.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import javax.inject.Inject

class FoodInstanceSyncTask @Inject constructor() : SyncTask<FoodInstance>() {

    override val interactor: SyncableObjectInteractor<FoodInstance>
        get() = syncInteractor
    override val useBatchRequests: Boolean
        get() = true

    lateinit var foodInstanceDataMapper: FoodInstanceDataMapper
    lateinit var requester: Requester
    lateinit var syncInteractor: SyncableObjectInteractor<FoodInstance>
    override suspend fun loadPage(page: Int) {
        syncInteractor.loadPage(page)
    }

    override suspend fun sendRequestForUnsyncedObject(instance: FoodInstance) {
        val response = requester.sendRequest(
                foodInstanceDataMapper.serialize(instance)
        )
        try {
            if (response.isSuccessful) {
                handleSuccessResponse(instance, response)
            } else {
                handleErrorResponse(instance, response)
            }
        } catch (e: JSONException) {
            Logger.log(e)
        }
    }

    override suspend fun sendRequestForDeletedObject(instance: FoodInstance) {
        val response = requester.sendRequest(
                foodInstanceDataMapper.serializeForDelete(instance)
        )
        handleDeleteResponse(instance, response)
    }

    suspend fun downloadFoodInstances() {
        // Captured before the download so that changes made on the server while the request is in
        // flight fall after the stored timestamp and are fetched again next time.
        val timestamp = Timestamp.Factory.now()
        val foodInstances = requester.getFoodInstances()
        runBlocking {
            // Deleted instances are removed locally, all others are inserted or updated
            val (deletedInstances, changedInstances) = foodInstances.partition { it.deleted }
            val asyncDelete = async {
                foodInstanceDataMapper.run { DeleteFoodInstancesByRemoteId(deletedInstances).execute() }
            }
            val asyncInsert = async {
                foodInstanceDataMapper.run { InsertOrUpdateFoodInstances(changedInstances).execute() }
            }
            // Both jobs must finish before the timestamp moves forward; if either throws, the
            // exception leaves runBlocking and the timestamp stays put.
            asyncDelete.await()
            asyncInsert.await()
            updateLastSyncTimestamp(timestamp.toMillis())
        }
    }

    suspend fun downloadFoodInstancesForFirstSync() {
        // Just replace the current info with the new info
        foodInstanceDataMapper.deleteAll()
        val timestamp = Timestamp.Factory.now()
        val foodInstances = requester.getFoodInstances()
        // Nothing exists locally to remove, so deleted instances are just skipped.
        val activeInstances = foodInstances.filter { !it.deleted }
        InsertOrUpdateFoodInstances(activeInstances).execute()
        updateLastSyncTimestamp(timestamp.toMillis())
    }

}
