/*
 * Fetches plan definitions from several remote endpoints and maps their JSON models into
 * PlanDefinition objects. Each list method runs on the IO dispatcher and reads the stored
 * timestamp for its own CommonSyncTimestampTracker option, then passes it to the endpoint. Most
 * list methods page through the inherited getAllByPaginationV0 and then map what was collected
 * with the mapper property. The lateinit fields must be injected before any call, because every
 * method reads the API client.
 */
package velrato.android.activity_core.domain.api.plandefinition

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.mapJsonModels
import velrato.android.common.extensions.mapResponseList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanDefinitionApiRepository @Inject constructor() : V0ApiRepository<PlanDefinitionJsonModel, PlanDefinition?>() {

    /**
     * Handed to getAllByPaginationV0, which passes it back as the limit argument to each page
     * request in the four paginated methods.
     */
    val pageSize = 150

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getClub(): List<PlanDefinition> = withContext(Dispatchers.IO) {
        val timestamp = CommonSyncTimestampTracker.getTimestamp(
            CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB
        ).timestampSeconds

        val result = getAllByPaginationV0(pageSize) { page, limit ->
            val api = activityCoreApiClient.planDefinitionApi
            // Professionals send 0 and everyone else sends 1. It is computed inside the page
            // lambda, so it is read again each time the lambda runs.
            val showPlatformContent = if (userDetails.isProfessional()) 0 else 1
            api.getClub(
                "mine",
                timestamp,
                limit,
                page,
                null,
                showPlatformContent
            )
        }

        return@withContext mapJsonModels(
            result,
            mapper
        )
    }

    /**
     * Same paging as getClub, but the timestamp is stored per clubId. The content club id replaces
     * "mine" as the first argument, and clubId is sent as well.
     */
    suspend fun getFromContentClub(contentClubId: Long, clubId: Long): List<PlanDefinition> = withContext(Dispatchers.IO) {
        val timestamp = CommonSyncTimestampTracker.getTimestampForClub(
            CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB,
            clubId
        ).timestampSeconds

        val result = getAllByPaginationV0(pageSize) { page, limit ->
            val api = activityCoreApiClient.planDefinitionApi
            val showPlatformContent = if (userDetails.isProfessional()) 0 else 1
            api.getClub(
                contentClubId.toString(),
                timestamp,
                limit,
                page,
                clubId,
                showPlatformContent
            )
        }
        return@withContext mapJsonModels(result, mapper)
    }

    suspend fun getUsed(): List<PlanDefinition> = withContext(Dispatchers.IO) {
        val timestamp = CommonSyncTimestampTracker.getTimestamp(
            CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED
        ).timestampSeconds

        // A single unpaged request, mapped through mapResponseList rather than mapJsonModels.
        val result = activityCoreApiClient.planDefinitionApi.getUsed(
            Math.max(1L, timestamp),
            1
        )
        return@withContext mapResponseList(
            result,
            mapper
        )
    }

    suspend fun getMine(): List<PlanDefinition> = withContext(Dispatchers.IO) {
        val timestamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE).timestampSeconds

        val result = getAllByPaginationV0(pageSize) { page, limit ->
            val api = activityCoreApiClient.planDefinitionApi
            val showPlatformContent = if (userDetails.isProfessional()) 0 else 1
            api.getMine(
                timestamp,
                limit,
                page,
                showPlatformContent
            )
        }
        return@withContext mapJsonModels(
            result,
            mapper
        )
    }

    /**
     * Unlike the list methods, this does not switch to Dispatchers.IO itself. The request and its
     * mapping are left to the inherited executeAndMapListToSingleResult.
     */
    suspend fun getPlanDefinition(planId: Long): ApiResult<PlanDefinition> {
        return executeAndMapListToSingleResult {
            activityCoreApiClient.planDefinitionApi.getPlanDetails(planId)
        }
    }

    suspend fun getPlatform(): List<PlanDefinition> = withContext(Dispatchers.IO) {
        val timestamp = CommonSyncTimestampTracker.getTimestamp(
            CommonSyncTimestampTracker.Options.PLAN_DEFINITION
        ).timestampSeconds

        val result = getAllByPaginationV0(pageSize) { page, limit ->
            val api = activityCoreApiClient.planDefinitionApi
            api.getPlatform(
                timestamp,
                1,
                limit,
                page
            )
        }
        return@withContext mapJsonModels(
            result,
            mapper
        )
    }

    /**
     * Supplies the mapping to the base class and to the mapJsonModels and mapResponseList calls
     * above. Reading it before injection fails, since planDefinitionMapper is lateinit.
     */
    override val mapper: Mapper.JsonModelMapper<PlanDefinitionJsonModel, PlanDefinition?>
        get() = planDefinitionMapper
}
