/*
 * Extension that deletes a plan through the repository's injected API client.
 */
package velrato.android.activity_core.domain.api.plandefinition

suspend fun PlanDefinitionApiRepository.deletePlan(planId: Long) =
    activityCoreApiClient.planDefinitionApi.deletePlan(planId)
