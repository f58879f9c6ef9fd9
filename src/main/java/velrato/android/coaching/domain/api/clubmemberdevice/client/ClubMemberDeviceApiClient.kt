package velrato.android.coaching.domain.api.clubmemberdevice.client

/**
 * The devices a club member has connected. CoachApiClient creates it; no call of the app goes through it yet.
 */
interface ClubMemberDeviceApiClient
