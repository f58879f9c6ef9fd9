/*
 * Fetches the user's club banners over the v0 API and hands them back as Banner domain objects
 * inside an ApiResult. The injected BannerMapper reaches the V0ApiRepository base through the
 * overridden mapper property.
 */
package velrato.android.common.domain.api.banner.repository

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper
import javax.inject.Inject

/**
 * Club banners; the club banner sync task holds it.
 */
class BannerApiRepository @Inject constructor(
    val retrofitApiClient: RetrofitApiClient,
    val bannerMapper: BannerMapper,
) : V0ApiRepository<BannerJsonModel, Banner>() {

    override val mapper: Mapper.JsonModelMapper<BannerJsonModel, Banner>
        get() = bannerMapper

    /**
     * The request is passed as a lambda, so it runs only when executeAndMapList invokes it.
     */
    suspend fun getBanners(): ApiResult<List<Banner>> = executeAndMapList {
        retrofitApiClient.bannerApiClient.value.getBanners()
    }
}
