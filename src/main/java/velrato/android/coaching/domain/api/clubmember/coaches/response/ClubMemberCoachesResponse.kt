package velrato.android.coaching.domain.api.clubmember.coaches.response

import com.squareup.moshi.JsonClass

/**
 * The member ids of the coaches a club member is connected to.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberCoachesResponse(var result: List<Long>?)
