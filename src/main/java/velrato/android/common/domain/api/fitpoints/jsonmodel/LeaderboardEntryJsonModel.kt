package velrato.android.common.domain.api.fitpoints.jsonmodel

/**
 * One row of a fitpoints leaderboard.
 */
class LeaderboardEntryJsonModel(
    val user_id: Int,
    val total_score: Int,
    val rank: Int,
    val avatar: String,
    val display_name: String,
)
