package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import velrato.android.common.presentation.adapter.ListItem
import java.io.Serializable

/**
 * One participant of a challenge leaderboard. It travels between the challenge screens as an
 * intent extra, hence Serializable; rank is the text the server gives (blank when unranked).
 */
class ChallengeLeaderboardUserItem(
    val userId: Long,
    val firstName: String?,
    val avatarUrl: String,
    val rank: String?,
    val score: Double,
    val unit: String
) : ListItem, Serializable {

    companion object {
        const val VIEW_TYPE = 2
        private const val serialVersionUID = 1L
    }

    val userLogo: String
        get() = avatarUrl

    val nickname: String?
        get() = firstName

    val avatar: String
        get() = avatarUrl

    /** The challenge goal, as text, when the leaderboard shows this row against it; blank otherwise. */
    var achievementGoal: String = ""

    /** The score without a needless ".0". */
    val totalNumberOfAchievement: String
        get() = if (score % 1.0 == 0.0) score.toLong().toString() else String.format("%.1f", score)

    /** Score against goal: "12 / 20 km". */
    val achievedPointLabel: String
        get() = if (unit.isBlank()) "$totalNumberOfAchievement / $achievementGoal" else "$totalNumberOfAchievement / $achievementGoal $unit"

    /**
     * The score without a needless ".0", followed by the unit: "12 km", "3.5 km".
     */
    fun getScoreText(): String {
        val amount = totalNumberOfAchievement
        return if (unit.isBlank()) amount else "$amount $unit"
    }

    override val uniqueId: Long
        get() = userId

    override fun getViewType() = VIEW_TYPE
}
