package velrato.android.common.domain.api.banner.client

/**
 * Club banners, v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface BannerApiClient
