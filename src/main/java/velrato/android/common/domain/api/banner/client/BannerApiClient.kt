package velrato.android.common.domain.api.banner.client

import velrato.android.common.domain.api.banner.response.BannerGetResponse
import retrofit2.Response
import retrofit2.http.GET

/**
 * Club banners, v0 API. RetrofitApiClient creates it.
 */
interface BannerApiClient {

    /** The banners of the user's clubs, deleted ones among them. */
    @GET("user/current/club/banner")
    suspend fun getBanners(): Response<BannerGetResponse>
}
