package velrato.android.common.domain.api.challenge.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** One participant row of a challenge leaderboard. */
class ChallengeLeaderboardEntryJsonModel(
    val user_id: Long,
    val firstname: String?,
    val avatar: String?,
    val rank: String?,
    val score: Double,
    val unit: String?,
) : JsonModel
