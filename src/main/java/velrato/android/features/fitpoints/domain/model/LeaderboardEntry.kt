/*
 * Holds one leaderboard row; the three nullable flags default to qualified, not preview, not
 * loading.
 */
package velrato.android.features.fitpoints.domain.model

data class LeaderboardEntry(
    val userId: Int,
    val totalScore: Int,
    val rank: Int,
    val avatar: String,
    val name: String,
    val isQualifiedForRanking: Boolean? = true,
    val isPreview: Boolean? = false,
    val isLoading: Boolean? = false,
)
