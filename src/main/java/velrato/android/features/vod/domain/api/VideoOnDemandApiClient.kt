package velrato.android.features.vod.domain.api

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandResponseJsonModel

/** The club's on-demand video library on the platform API. */
interface VideoOnDemandApiClient {

    @GET("video_on_demand")
    suspend fun getVideoOnDemandContent(): Response<VideoOnDemandResponseJsonModel>
}
