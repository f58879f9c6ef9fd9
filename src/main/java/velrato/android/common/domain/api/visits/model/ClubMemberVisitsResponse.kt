package velrato.android.common.domain.api.visits.model

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One check-in of a member at a club; times are in seconds, check_out is null while the member is
 * still in.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberVisitJsonModel(
    var visit_id: Long,
    var club_name: String?,
    var check_in: Long,
    var check_out: Long?
) : JsonModel

@JsonClass(generateAdapter = true)
data class ClubMemberVisitsResponse(var result: List<ClubMemberVisitJsonModel>?)
