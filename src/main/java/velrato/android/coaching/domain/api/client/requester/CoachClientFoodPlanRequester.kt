package velrato.android.coaching.domain.api.client.requester

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.model.foodplan.FoodPlan
import javax.inject.Inject

/** Fetches the nutrition plans of the coach's selected client instead of the signed-in user's. */
class CoachClientFoodPlanRequester @Inject constructor() : FoodPlanRequester() {

    /** The client whose food plans are fetched; set before every request. */
    lateinit var clientToRequestFoodPlansFor: CoachClient

    /** An error status throws (through [ApiClient]), so that the sync task keeps its last sync time. */
    override suspend fun get(): List<FoodPlan> = withContext(Dispatchers.IO) {
        val userId = clientToRequestFoodPlansFor.userId!!
        val response = apiClient.execute(ClientFoodPlanApiRequestGet(userId), true)
        mapper.fromJsonModels(response.responseAsT<List<FoodPlanJsonModel>>().orEmpty())
    }

    private class ClientFoodPlanApiRequestGet(private val userId: Long) : ApiRequest() {
        override fun httpMethod(): String = "GET"
        override fun apiPath(): String = "api/v0/user/$userId/foodplan"
    }
}
