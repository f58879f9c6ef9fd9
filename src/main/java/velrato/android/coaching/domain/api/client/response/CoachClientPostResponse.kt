package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel

/** The member that the server created for a new coach client; null when the answer holds none. */
@JsonClass(generateAdapter = true)
data class CoachClientPostResponse(
    var result: CoachClientJsonModel?
)
