package velrato.android.virtuagym.domain.api.clubevent.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.virtuagym.domain.api.clubevent.jsonmodel.ClubEventJsonModel

/** The booked club events of a user; timestamp is the server time of the answer (seconds). */
class ClubEventsApiResponse : GetResponseWithListResult<ClubEventJsonModel> {
    override var result: List<ClubEventJsonModel>? = null
    var timestamp: Long = 0L
}
