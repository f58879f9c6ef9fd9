/*
 * Fetches body metric definitions through a Retrofit client that is built from the monolith
 * factory on first use.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.requester

import retrofit2.HttpException
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.features.progress.domain.api.bodymetricdefinition.client.BodyMetricDefinitionApiClient
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import javax.inject.Inject

class BodyMetricDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Lazy, so the factory is read only after field injection has set it.
     */
    val apiClient: Lazy<BodyMetricDefinitionApiClient> =
        lazy { monolithRetrofitFactory.createRetrofit().create(BodyMetricDefinitionApiClient::class.java) }

    /** All definitions; a failed response throws. */
    suspend fun requestDefinitions(): List<BodyMetricDefinitionJsonModel> {
        val response = apiClient.value.getDefinitions()
        // A non-2xx status throws HttpException. A successful response with no body gives an empty
        // list.
        if (!response.isSuccessful) throw HttpException(response)
        return response.body()?.result.orEmpty()
    }
}
