package velrato.android.common.domain.api.visits.model

/**
 * A visit as the visit history lists it; the timestamps are in seconds.
 */
data class ClubMemberVisitItem(
    val id: Long,
    val clubName: String,
    val checkInTimestamp: Long,
    val checkOutTimestamp: Long?
)
