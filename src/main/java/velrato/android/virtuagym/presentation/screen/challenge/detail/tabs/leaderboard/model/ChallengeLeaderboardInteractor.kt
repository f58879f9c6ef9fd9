package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import javax.inject.Inject

/**
 * Loads a challenge leaderboard page by page, ranked the way the chosen option asks.
 */
class ChallengeLeaderboardInteractor @Inject constructor() {

    companion object {
        const val PAGE_SIZE = 30
    }

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** Pages start at 1; a failed request throws. */
    suspend fun getLeaderboardUsers(
        challengeId: Long,
        rankOption: ChallengeLeaderboardRankOption,
        page: Int
    ): List<ChallengeLeaderboardUserItem> {
        val response = retrofitApiClient.challengesApi.value
            .getLeaderboard(challengeId, rankOption.technicalName, page, PAGE_SIZE)
        return response.body()!!.result.map {
            ChallengeLeaderboardUserItem(it.user_id, it.firstname, it.avatar.orEmpty(), it.rank, it.score, it.unit.orEmpty())
        }
    }
}
