package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.api.banner.repository.BannerApiRepository
import velrato.android.common.domain.db.banner.BannerDataMapper
import javax.inject.Inject

/** Fetches the club banners and stores them (fetchAndStoreBanners); its dependencies come through the constructor. */
class ClubBannerSyncTask @Inject constructor(
    val bannerApiRepository: BannerApiRepository,
    val bannerDataMapper: BannerDataMapper
) {

    /** Always gives 0, whether banners were stored or the request failed. */
    suspend fun executeTask(): Long = fetchAndStoreBanners()
}
