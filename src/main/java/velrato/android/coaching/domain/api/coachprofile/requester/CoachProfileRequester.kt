/*
 * Forwards coach profile reads to the CoachProfileApiClient from CoachApiClient and returns the
 * raw Response, leaving status checks and mapping to the caller. Writes first turn a CoachProfile
 * into a request body with the injected mapper, then send it by POST to create or by PUT to
 * update. A refused write throws a Throwable that carries the status code.
 */
package velrato.android.coaching.domain.api.coachprofile.requester

import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.coachprofile.response.CoachProfileGetResponse
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import javax.inject.Inject

/**
 * Fetches coach profiles; callers map the result with the mapper.
 */
class CoachProfileRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var mapper: CoachProfileMapper

    /**
     * The Response comes back unchecked, so a failed status or a null result must be handled by
     * the caller.
     */
    suspend fun getCoachProfile(userId: Int, clubId: Long, checkLevel: Boolean): Response<CoachProfileGetResponse> =
        coachApiClient.getCoachProfileApi().getCoachProfile(userId, clubId, checkLevel)

    suspend fun getCoachProfileDetail(userId: Int, coachId: Long, checkLevel: Boolean): Response<CoachProfileGetResponse> =
        coachApiClient.getCoachProfileApi().getCoachProfileDetail(userId, coachId, checkLevel)

    /** Creates the signed-in coach's profile; a refused request throws. */
    suspend fun createCoachProfile(userId: Int, coachProfile: CoachProfile) {
        val response = coachApiClient.getCoachProfileApi().createCoachProfile(userId, mapper.toRequestBody(coachProfile))
        if (!response.isSuccessful) throw Throwable("Creating coach profile failed: ${response.code()}")
    }

    /** Stores the changes to the signed-in coach's profile; a refused request throws. */
    suspend fun updateCoachProfile(userId: Int, coachProfile: CoachProfile) {
        // Sends the same kind of request body as creating does; the body of a successful answer is
        // ignored.
        val response = coachApiClient.getCoachProfileApi().updateCoachProfile(userId, mapper.toRequestBody(coachProfile))
        if (!response.isSuccessful) throw Throwable("Updating coach profile failed: ${response.code()}")
    }
}
