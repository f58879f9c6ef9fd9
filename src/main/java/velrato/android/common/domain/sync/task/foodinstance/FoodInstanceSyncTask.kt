package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.db.foodinstance.operation.InsertOrUpdateFoodInstances
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.logging.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class FoodInstanceSyncTask @Inject constructor() : SyncTask<FoodInstance>() {

    override fun getInteractor(): SyncableObjectInteractor<FoodInstance> = syncInteractor
    override fun useBatchRequests(): Boolean = true

    @Inject lateinit var foodInstanceDataMapper: FoodInstanceDataMapper
    @Inject lateinit var requester: Requester
    @Inject lateinit var syncInteractor: SyncableObjectInteractor<FoodInstance>
    /** All instances come in one request: the first sync replaces the local ones, later ones apply the changes. */
    override suspend fun getRemoteChanges(page: Int) {
        if (CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE).millis == 0L) {
            downloadFoodInstancesForFirstSync()
        } else {
            downloadFoodInstances()
        }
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
            saveLastSyncTime(timestamp.toMillis())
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
        saveLastSyncTime(timestamp.toMillis())
    }

    /** The server stored the instance: its remote id (result.inst_id) goes to the row, which is clean now. */
    private fun handleSuccessResponse(instance: FoodInstance, response: ApiResponse) {
        val remoteId = JSONObject(response.resultJson() ?: throw JSONException("no result")).getLong("inst_id")
        foodInstanceDataMapper.updateSynced(instance, remoteId)
    }

    /** A client error (4xx) means the server won't take the instance, so the row goes; others are retried next sync. */
    private fun handleErrorResponse(instance: FoodInstance, response: ApiResponse) {
        if (response.statusCode in 400..499) {
            foodInstanceDataMapper.delete(instance)
        } else {
            Logger.w("Food instance ${instance.localId} not sent: ${response.statusCode}")
        }
    }

    /** Once the server has the delete (or no longer knows the instance, 4xx), the row goes; others are retried. */
    private fun handleDeleteResponse(instance: FoodInstance, response: ApiResponse) {
        if (response.isSuccessful || response.statusCode in 400..499) {
            foodInstanceDataMapper.delete(instance)
        }
    }
}
