package velrato.android.common.domain.api.achievementinstance.client

/**
 * The user's earned achievements, v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface AchievementInstanceApiClient
