/*
 * Reads and changes a club member's credits through the credit API of CoachApiClient. The list
 * call returns the raw Response for the caller to check. History loads and balance changes check
 * the status themselves and throw a Throwable with the code. A ClubMemberCredit supplies both the
 * member id and the credit id, so history and change calls need no other ids.
 */
package velrato.android.coaching.domain.api.credit.requester

import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditChangeRequestBody
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditsResponse
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.mapResponseList
import javax.inject.Inject

/**
 * A club member's credits: the list, one credit's history, and a coach's change of a balance. A
 * failed history load or change throws.
 */
class ClubMemberCreditApiRequester @Inject constructor() {

    @Inject
    lateinit var creditMapper: ClubMemberCreditMapper

    @Inject
    lateinit var creditHistoryItemMapper: ClubMemberCreditHistoryItemMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun getClubMemberCredits(userId: Int, memberId: Long): Response<ClubMemberCreditsResponse> =
        coachApiClient.getCreditApi().getCredits(userId, memberId)

    suspend fun getCreditHistory(credit: ClubMemberCredit): List<ClubMemberCreditHistoryItem> {
        val response = coachApiClient.getCreditApi().getCreditHistory(credit.memberId, credit.id)
        if (!response.isSuccessful) throw Throwable("Loading credit history failed: ${response.code()}")
        // Hands the checked response and the history item mapper to mapResponseList to get domain
        // history items.
        return response.mapResponseList(creditHistoryItemMapper)
    }

    /**
     * delta goes out unchanged as the credits field and note as written; validUntil is sent in
     * seconds, or as null when none is given.
     */
    suspend fun changeCredits(credit: ClubMemberCredit, delta: Int, note: String, validUntil: Timestamp?) {
        val body = ClubMemberCreditChangeRequestBody(delta, note, validUntil?.seconds)
        val response = coachApiClient.getCreditApi().changeCredits(credit.memberId, credit.id, body)
        if (!response.isSuccessful) throw Throwable("Changing credits failed: ${response.code()}")
    }
}
