package velrato.android.common.domain.api.healthstatus

/**
 * The API server's health status. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface ApiServerStatusApiClient
