/*
 * Holds the goals of one club; the JSON key result fills the property results.
 */
package velrato.android.common.domain.api.clubgoal.response

import com.squareup.moshi.Json
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel

class ClubGoalApiResponse {
    @Json(name = "result")
    var results: List<ClubGoalJsonModel> = emptyList()
}
