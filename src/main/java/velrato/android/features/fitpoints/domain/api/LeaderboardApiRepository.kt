package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.api.RetrofitApiClient
import javax.inject.Inject

/** Fetches the fitpoints leaderboard; its calls stand in LeaderboardApiRepositoryExtensions.kt. */
class LeaderboardApiRepository @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
}
