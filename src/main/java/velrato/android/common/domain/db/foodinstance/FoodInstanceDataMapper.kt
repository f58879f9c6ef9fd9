package velrato.android.common.domain.db.foodinstance

import android.content.ContentValues
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.foodinstance.operation.DeleteAllFoodInstances
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByLocalId
import velrato.android.common.domain.db.foodinstance.operation.UpdateFoodInstance
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.task.foodinstance.Requester
import javax.inject.Inject

/**
 * Writes food instances to the food_instance table, and turns them into the v0 API's requests:
 * a put of a new instance (no remote id yet) or of a changed one, and a delete.
 */
class FoodInstanceDataMapper @Inject constructor() : DataMapper() {

    /** Removes every food instance; gives the number of rows removed. */
    fun deleteAll(): Int = DeleteAllFoodInstances().execute()

    /** Removes the instance's row. */
    fun delete(instance: FoodInstance): Int = DeleteFoodInstancesByLocalId(listOf(instance)).execute()

    /**
     * Points the instance, and its row, at the definition's local row; a definition without a
     * local id leaves both as they are.
     */
    fun updateDefinitionLocalId(instance: FoodInstance, definition: FoodDefinition) {
        val definitionLocalId = definition.localId ?: return
        instance.definitionLocalId = definitionLocalId
        update(instance, ContentValues().apply { put("local_food_id", definitionLocalId) })
    }

    /** Stores the remote id that the server gave the instance and marks its row as synced. */
    fun updateSynced(instance: FoodInstance, remoteId: Long) {
        instance.remoteId = remoteId
        instance.dirty = false
        update(instance, ContentValues().apply {
            put("inst_id", remoteId)
            put("dirty", 0)
        })
    }

    fun serialize(instance: FoodInstance): ApiRequest {
        val body = JSONObject()
            .put("food_id", instance.definitionRemoteId)
            .put("date", instance.date.toSeconds())
            .put("timestamp_edit", instance.modified.toSeconds())
            .put("amount", instance.amount)
            .put("eaten", if (instance.eaten) 1 else 0)
            .put("eattime", instance.eatTime)
            .put("weight", instance.weight)
            .put("client_id", instance.clientId)
        if (instance.portionRemoteId > 0) body.put("portion_id", instance.portionRemoteId)
        return request("PUT", if (instance.remoteId > 0) "${Requester.PATH}/${instance.remoteId}" else Requester.PATH, body.toString())
    }

    fun serializeForDelete(instance: FoodInstance): ApiRequest =
        request("DELETE", "${Requester.PATH}/${instance.remoteId}", null)

    private fun update(instance: FoodInstance, values: ContentValues) {
        UpdateFoodInstance(values, whereClause("_id", instance.localId), whereArgs(instance.localId)).execute()
    }

    private fun request(method: String, path: String, body: String?) = object : ApiRequest() {
        override fun httpMethod() = method
        override fun apiPath() = path
        override fun jsonBody() = body
    }
}
