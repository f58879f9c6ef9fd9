/*
 * Fetches every achievement definition from the server and maps the JSON models to domain
 * definitions, which DownloadAchievementDefinitions then stores.
 */
package velrato.android.features.achievements.domain.api.achievementdefinition.requester

import retrofit2.HttpException
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import javax.inject.Inject

class AchievementDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var achievementDefinitionMapper: AchievementDefinitionMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** All definitions; a failed response throws. */
    suspend fun requestDefinitions(): List<AchievementDefinition> {
        val response = retrofitApiClient.achievementDefinitionApiClient.value.getAchievementDefinitions()
        // Any non-2xx status raises Retrofit's HttpException, so an error answer never reaches
        // replaceAll and the stored rows stay as they were.
        if (!response.isSuccessful) throw HttpException(response)
        // A missing body or a null result becomes an empty list, not an error.
        return achievementDefinitionMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
