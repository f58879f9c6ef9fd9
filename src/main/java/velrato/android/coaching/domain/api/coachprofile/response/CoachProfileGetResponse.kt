package velrato.android.coaching.domain.api.coachprofile.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel

/**
 * A coach's profile; result is null when the coach has none yet.
 */
@JsonClass(generateAdapter = true)
data class CoachProfileGetResponse(var result: CoachProfileJsonModel?)
