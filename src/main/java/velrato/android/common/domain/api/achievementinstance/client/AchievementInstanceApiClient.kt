/*
 * A suspending Retrofit GET for the current user's achievements, addressed by user/current rather
 * than an id; callers read the raw Response status.
 */
package velrato.android.common.domain.api.achievementinstance.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.achievements.domain.api.jsonmodel.AchievementInstancesResponse

/**
 * The user's earned achievements, v0 API.
 */
interface AchievementInstanceApiClient {

    @GET("user/current/achievement")
    suspend fun getAchievementInstances(): Response<AchievementInstancesResponse>
}
