package velrato.android.common.domain.api.achievementdefinition.client

/**
 * Achievement definitions of the v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface AchievementDefinitionApiClient
