/*
 * Fetches the user's achievement instances from the server and maps them to domain instances,
 * which DownloadAchievementInstances then stores.
 */
package velrato.android.features.achievements.domain.api.achievementinstance.requester

import retrofit2.HttpException
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import javax.inject.Inject

class AchievementInstanceRequester @Inject constructor() {

    @Inject
    lateinit var achievementInstanceMapper: AchievementInstanceMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The user's achievements; a failed response throws. */
    suspend fun requestInstances(): List<AchievementInstance> {
        val response = retrofitApiClient.achievementInstanceApiClient.value.getAchievementInstances()
        // Any non-2xx status raises Retrofit's HttpException, so an error answer never reaches
        // replaceAll and the stored rows stay as they were.
        if (!response.isSuccessful) throw HttpException(response)
        // A missing body or a null result becomes an empty list, not an error.
        return achievementInstanceMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
