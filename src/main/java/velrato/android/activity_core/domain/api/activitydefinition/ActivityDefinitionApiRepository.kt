/*
 * Fetches lists of activity definitions for an id from three endpoints (mine, platform and club)
 * and returns them as ApiResult-wrapped domain models. Each method switches to the IO dispatcher
 * and passes its API call as a lambda to the inherited executeAndMapList. The class supplies the
 * base repository's mapper from an injected ActivityDefinitionMapper.
 */
package velrato.android.activity_core.domain.api.activitydefinition

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityDefinitionApiRepository @Inject constructor() :
    V0ApiRepository<ActivityDefinitionJsonModel, ActivityDefinition>() {

        /**
         * Both fields are injected after construction, so reading them, directly or through
         * mapper, before injection throws UninitializedPropertyAccessException.
         */
        @Inject
        lateinit var activityDefinitionMapper: ActivityDefinitionMapper

        @Inject
        lateinit var activityCoreApiClient: ActivityCoreApiClient

        /**
         * The whole body, including executeAndMapList, runs on Dispatchers.IO, so the network call
         * stays off the caller's thread.
         */
        suspend fun getMine(id: Long): ApiResult<List<ActivityDefinition>> = withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApi.value.getMine(id)
            }
        }

        suspend fun getPlatform(id: Long): ApiResult<List<ActivityDefinition>> = withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApi.value.getPlatformn(id)
            }
        }

        suspend fun getClub(id: Long): ApiResult<List<ActivityDefinition>> = withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApi.value.getClub(id)
            }
        }

        /**
         * The getter reads the injected field on each access instead of keeping its own copy.
         */
        override val mapper: Mapper.JsonModelMapper<ActivityDefinitionJsonModel, ActivityDefinition>
            get() = activityDefinitionMapper
    }
