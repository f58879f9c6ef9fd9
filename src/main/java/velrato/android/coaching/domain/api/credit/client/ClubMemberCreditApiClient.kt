package velrato.android.coaching.domain.api.credit.client

/**
 * A club member's credits on the server. CoachApiClient creates it; no call of the app goes through it yet.
 */
interface ClubMemberCreditApiClient
