package velrato.android.common.domain.api.foodinstance.client

/**
 * Logged food (food instances), v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface FoodInstanceApiClient
