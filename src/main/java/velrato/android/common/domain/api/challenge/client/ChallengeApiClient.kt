package velrato.android.common.domain.api.challenge.client

/**
 * Challenges, v0 API. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface ChallengeApiClient
