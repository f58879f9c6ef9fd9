package velrato.android.common.domain.api.supportaccess.client

/**
 * Support staff's access to the user's account. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface SupportAccessApiClient
