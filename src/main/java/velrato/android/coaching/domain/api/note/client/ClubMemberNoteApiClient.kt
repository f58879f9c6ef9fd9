package velrato.android.coaching.domain.api.note.client

/**
 * A client's notes on the server. CoachApiClient creates it; no call of the app goes through it
 * yet.
 */
interface ClubMemberNoteApiClient
