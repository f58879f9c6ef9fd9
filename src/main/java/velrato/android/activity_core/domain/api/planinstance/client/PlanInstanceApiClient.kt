package velrato.android.activity_core.domain.api.planinstance.client

/**
 * Plan instances on the monolith API. No call of it is made yet: the plan instance requester
 * that uses it is still to come.
 */
interface PlanInstanceApiClient
