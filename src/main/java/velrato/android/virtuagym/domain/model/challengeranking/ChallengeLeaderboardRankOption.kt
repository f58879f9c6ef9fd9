package velrato.android.virtuagym.domain.model.challengeranking

import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/**
 * The leaderboard views of a challenge: everyone or only buddies, ranked by progress, by
 * completion or by both. The technical name is the ranking type that the leaderboard request
 * asks for.
 */
enum class ChallengeLeaderboardRankOption(val technicalName: String, @StringRes val textResId: Int) {
    RANKING_TYPE_IN_PROGRESS("in_progress", R.string.challenge_leaderboard_rank_in_progress),
    RANKING_TYPE_COMPLETED("completed", R.string.challenge_leaderboard_rank_completed),
    RANKING_TYPE_COMBINED("combined", R.string.challenge_leaderboard_rank_combined),
    RANKING_TYPE_BUDDIES_PROGRESS("buddies_in_progress", R.string.challenge_leaderboard_rank_buddies_in_progress),
    RANKING_TYPE_BUDDIES_COMPLETED("buddies_completed", R.string.challenge_leaderboard_rank_buddies_completed),
    RANKING_TYPE_BUDDIES_COMBINED("buddies_combined", R.string.challenge_leaderboard_rank_buddies_combined)
}
