package velrato.android.virtuagym.domain.model.clubevent

import velrato.android.common.data.unit.Timestamp

/**
 * A club event (class) that the member booked, as the club event table keeps it.
 */
data class ClubEvent(
    val eventId: String,
    val userId: Int,
    val clubId: Long,
    val activityDefinitionId: Long?,
    val start: Timestamp,
    val end: Timestamp,
    val deleted: Boolean,
    val modified: Timestamp
)
