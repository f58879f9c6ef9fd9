/*
 * One suspending Retrofit GET for the achievement definitions; returning the raw Response leaves
 * callers to check the status before reading the body.
 */
package velrato.android.common.domain.api.achievementdefinition.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.achievements.domain.api.jsonmodel.AchievementDefinitionsResponse

/**
 * Achievement definitions of the v0 API.
 */
interface AchievementDefinitionApiClient {

    @GET("achievement/definition")
    suspend fun getAchievementDefinitions(): Response<AchievementDefinitionsResponse>
}
