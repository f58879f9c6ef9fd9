package velrato.android.common.domain.api.visits.client

/**
 * A club member's visits (check-ins). RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface ClubMemberVisitsApiClient
