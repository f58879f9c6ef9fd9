package velrato.android.features.achievements.domain.model.achievementdefinition

/** An achievement the user can earn; imageName is the badge file under images/achievements. */
data class AchievementDefinition(
    val id: Long,
    val name: String,
    val description: String,
    val achievedDescription: String?,
    val imageName: String,
    val goal: Int
)
