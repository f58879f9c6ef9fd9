package velrato.android.common.domain.api.media.client

/**
 * Polls attached to posts. RetrofitApiClient creates it; no call of the app goes through it yet.
 */
interface PollApiClient
