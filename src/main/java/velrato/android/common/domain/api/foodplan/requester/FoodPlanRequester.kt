/*
 * Connects the nutrition plan endpoints to the domain model. get calls the plan API through
 * retrofitApiClient.foodPlanApi.value, turns an error status into an exception and maps the JSON
 * plans with FoodPlanMapper. put serialises a plan with the same mapper into a JSON body and hands
 * back the raw Retrofit response. Both methods rely on the injected fields, so injection must be
 * done before either is called.
 */
package velrato.android.common.domain.api.foodplan.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient

/**
 * Downloads the user's nutrition plans and stores changed ones.
 */
open class FoodPlanRequester @Inject constructor() {

    @Inject
    lateinit var mapper: FoodPlanMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var apiClient: ApiClient

    /**
     * Throws [V0ApiRepository.VirtuagymApiException] on an error status, so that the sync task
     * fails and keeps its last sync time.
     */
    open suspend fun get(): List<FoodPlan> {
        val response = retrofitApiClient.foodPlanApi.value.get()
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        // A successful answer with no body or no list yields an empty list, not an error.
        return mapper.fromJsonModels(response.body()?.result ?: emptyList())
    }

    open suspend fun put(foodPlan: FoodPlan): Response<FoodPlanPutResponse> {
        // put does not check the status; the caller reads it from the returned response.
        val body = mapper.toJsonObject(foodPlan).toString().toRequestBody(MEDIA_TYPE_JSON)
        return retrofitApiClient.foodPlanApi.value.put(body)
    }

    companion object {
        /**
         * Created once and shared by every put.
         */
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }
}
