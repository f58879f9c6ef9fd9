package velrato.android.virtuagym.presentation.screen.challenge.detail.model

import retrofit2.Response
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject

/**
 * Loads one challenge for the logged in user in the active club, and joins or leaves it.
 */
class ChallengeDetailInteractor @Inject constructor() {

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getChallengeDetails(challengeId: Long): Challenge =
        challengeRequester.getById(challengeId, userDetails.getUserId().toLong(), userDetails.getClubId().toInt())

    /** Joins the challenge when [join] is set, else leaves it; the raw response tells whether it worked. */
    suspend fun updateJoinState(challengeId: Long, join: Boolean): Response<Void> {
        val api = apiClient.challengesApi.value
        return if (join) api.join(challengeId) else api.leave(challengeId)
    }
}
