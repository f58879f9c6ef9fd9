package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One row of a fitpoints leaderboard.
 */
class LeaderboardEntryJsonModel(
    val user_id: Int,
    val total_score: Int,
    val rank: Int,
    val avatar: String,
    val display_name: String,
) : JsonModel
