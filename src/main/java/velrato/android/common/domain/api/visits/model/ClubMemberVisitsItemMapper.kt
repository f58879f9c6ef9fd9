package velrato.android.common.domain.api.visits.model

/**
 * Maps a member's visits to the rows of the visit detail screen, which holds it.
 */
class ClubMemberVisitsItemMapper
