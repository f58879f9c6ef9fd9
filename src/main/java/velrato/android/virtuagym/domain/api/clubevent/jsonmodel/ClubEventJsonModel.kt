package velrato.android.virtuagym.domain.api.clubevent.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A club event (class) that a member booked, as the API sends it (times in seconds). */
class ClubEventJsonModel(
    val event_id: String,
    val user_id: Int,
    val club_id: Long,
    val activity_id: Long? = null,
    val start: Long,
    val end: Long,
    val deleted: Boolean = false,
    val timestamp: Long = 0L
) : JsonModel
