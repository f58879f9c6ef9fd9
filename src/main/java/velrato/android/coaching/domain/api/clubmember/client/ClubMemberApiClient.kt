package velrato.android.coaching.domain.api.clubmember.client

/**
 * A club's members on the server, as a coach sees them. CoachApiClient creates it; no call of the app goes through it yet.
 */
interface ClubMemberApiClient
