/*
 * Builds the Retrofit client for VideoOnDemandApiClient on first use and turns its response into
 * the library model.
 */
package velrato.android.features.vod.domain.api

import retrofit2.HttpException
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandResponseJsonModel
import javax.inject.Inject

/** Fetches the on-demand library; a failed response throws. */
class VideoOnDemandRequester @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Lazy, so the factory is read only on the first request, after injection has set it.
     */
    private val apiClient by lazy { monolithRetrofitFactory.createRetrofit().create(VideoOnDemandApiClient::class.java) }

    suspend fun requestContent(): VideoOnDemandResponseJsonModel {
        val response = apiClient.getVideoOnDemandContent()
        if (!response.isSuccessful) throw HttpException(response)
        // A successful response without a body gives an empty library.
        return response.body() ?: VideoOnDemandResponseJsonModel()
    }
}
