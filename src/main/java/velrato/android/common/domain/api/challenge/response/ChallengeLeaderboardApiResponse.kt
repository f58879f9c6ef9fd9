package velrato.android.common.domain.api.challenge.response

import velrato.android.common.domain.api.challenge.jsonmodel.ChallengeLeaderboardEntryJsonModel

/** One page of a challenge leaderboard. */
class ChallengeLeaderboardApiResponse {
    var result: List<ChallengeLeaderboardEntryJsonModel> = emptyList()
}
