package velrato.android.features.achievements.domain.model.achievementinstance

import velrato.android.common.data.unit.Timestamp

/** The user's progress on one definition; achieved is null while it is not reached. */
data class AchievementInstance(
    val id: Long,
    val definitionId: Long,
    val userId: Long,
    val progress: Int,
    val achieved: Timestamp?
)
