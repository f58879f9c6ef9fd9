package velrato.android.common.domain.api.banner.repository

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.model.banner.BannerMapper
import javax.inject.Inject

/**
 * Club banners; the club banner sync task holds it.
 */
class BannerApiRepository @Inject constructor(
    val retrofitApiClient: RetrofitApiClient,
    val bannerMapper: BannerMapper,
)
