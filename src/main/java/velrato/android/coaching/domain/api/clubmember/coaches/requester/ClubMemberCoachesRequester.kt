/*
 * Turns each non-success HTTP status of the club member coach endpoints into a thrown error that
 * carries the status code. Successful calls return nothing, or the list of connected coach member
 * ids.
 */
package velrato.android.coaching.domain.api.clubmember.coaches.requester

import velrato.android.coaching.domain.api.CoachApiClient
import javax.inject.Inject

/**
 * Connects a club member to coaches and reads which coaches the member has. A failed request
 * throws, so callers handle errors in one place.
 */
class ClubMemberCoachesRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun connectToCoach(clubId: Long, memberId: Long, coachMemberId: Long) {
        val response = coachApiClient.getClubMemberApi().connectToCoach(clubId, memberId, coachMemberId)
        if (!response.isSuccessful) throw IllegalStateException("Connecting to coach failed: ${response.code()}")
    }

    suspend fun leaveCoach(clubId: Long, memberId: Long, coachMemberId: Long) {
        val response = coachApiClient.getClubMemberApi().leaveCoach(clubId, memberId, coachMemberId)
        // This throws a plain Throwable, not an Exception, so only a catch of Throwable handles
        // it; connectToCoach throws IllegalStateException instead.
        if (!response.isSuccessful) throw Throwable("Leaving coach failed: ${response.code()}")
    }

    suspend fun getConnectedCoachIds(clubId: Long, memberId: Long): List<Long> {
        val response = coachApiClient.getClubMemberApi().getCoaches(clubId, memberId)
        if (!response.isSuccessful) throw Throwable("Loading coaches failed: ${response.code()}")
        // A success with no body or no result gives an empty list, and copying into an ArrayList
        // hands the caller its own list.
        return ArrayList(response.body()?.result.orEmpty())
    }
}
