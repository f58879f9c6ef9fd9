package velrato.android.coaching.domain.api.coachprofile.client

/**
 * Coach profiles on the server. CoachApiClient creates it; no call of the app goes through it yet.
 */
interface CoachProfileApiClient
