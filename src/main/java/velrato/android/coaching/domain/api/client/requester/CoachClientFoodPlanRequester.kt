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

/**
 * Downloads the food plans of the coach's selected client instead of the signed-in user's.
 */
class CoachClientFoodPlanRequester @Inject constructor() : FoodPlanRequester() {

    @Inject
    lateinit var apiClient: ApiClient

    /** The client whose food plans are fetched; set before every request. */
    lateinit var clientToRequestFoodPlansFor: CoachClient

    /** An error status fails the call through the ApiClient's error handler. */
    override suspend fun get(): List<FoodPlan> {
        val userId = clientToRequestFoodPlansFor.clientId!!
        val request = object : ApiRequest() {
            override fun httpMethod() = "GET"
            override fun apiPath() = "api/v0/user/$userId/foodplan"
        }
        val response = withContext(Dispatchers.IO) { apiClient.execute(request, true) }
        return mapper.fromJsonModels(response.responseAsT<List<FoodPlanJsonModel>>() ?: emptyList())
    }
}
