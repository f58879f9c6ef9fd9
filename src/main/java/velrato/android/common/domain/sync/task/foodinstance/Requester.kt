package velrato.android.common.domain.sync.task.foodinstance

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/**
 * The food instance calls of the v0 API ("api/v0/user/current/food/instance"). Instances come
 * and go as JSON objects with the food_instance table's column names; times are in seconds.
 */
open class Requester @Inject constructor() : ApiRequester() {

    /** Sends a request that the data mapper built (a put or a delete) as the stored user. */
    open fun sendRequest(request: ApiRequest): ApiResponse = apiClient.execute(request, true)

    /**
     * The user's instances changed since the last food instance sync (all of them after none),
     * deleted ones included; an unsuccessful response gives none.
     */
    fun getFoodInstances(): List<FoodInstance> {
        val syncFrom = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE).lastSynced
        val response = sendRequest(object : ApiRequest() {
            override fun httpMethod() = "GET"
            override fun apiPath() = "$PATH?sync_from=$syncFrom"
        })
        if (!response.isSuccessful) return emptyList()
        val result = JSONArray(response.resultJson() ?: return emptyList())
        return (0 until result.length()).map { fromJson(result.getJSONObject(it)) }
    }

    private fun fromJson(json: JSONObject) = FoodInstance(
        remoteId = json.optLong("inst_id"),
        definitionRemoteId = json.optString("food_id"),
        date = Timestamp.fromSeconds(json.optLong("date")),
        modified = Timestamp.fromSeconds(json.optLong("timestamp_edit")),
        portionRemoteId = json.optLong("portion_id"),
        amount = json.optDouble("amount", 0.0),
        eaten = json.optInt("eaten") == 1,
        eatTime = json.optInt("eattime"),
        weight = json.optDouble("weight", 0.0),
        deleted = json.optInt("deleted") == 1,
        clientId = json.optString("client_id").takeIf { it.isNotEmpty() },
    )

    companion object {
        const val PATH = "api/v0/user/current/food/instance"
    }
}
