package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper
import javax.inject.Inject

/** Fetches the fitpoints leaderboard of the club and the current user's own entry. */
class LeaderboardApiRepository @Inject constructor() : V2ApiRepository<LeaderboardEntryJsonModel, LeaderboardEntry>(LeaderboardEntryMapper) {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** One page of the club's leaderboard for the period (a date key such as "month_3_2024"). */
    suspend fun getLeaderboardEntries(page: Int, gymId: Int, periodValue: String): ApiResult<List<LeaderboardEntry>> =
        executeAndMapList {
            retrofitApiClient.getFitpointsApiClient().getLeaderboard(gymId.toLong(), periodValue, page, PAGE_SIZE)
        }

    /** The user's entry of the leaderboard; a reply without one is an Error. */
    suspend fun getUserLeaderboardEntry(leaderboardId: Int, periodValue: String, userId: Long): ApiResult<LeaderboardEntry> =
        executeAndMapListToSingleResult {
            retrofitApiClient.getFitpointsApiClient().getUserLeaderboardEntry(leaderboardId.toLong(), periodValue, userId)
        }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
