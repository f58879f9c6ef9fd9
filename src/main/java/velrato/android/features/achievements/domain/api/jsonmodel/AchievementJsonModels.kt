package velrato.android.features.achievements.domain.api.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** One achievement definition of the v0 API (times in seconds). */
class AchievementDefinitionJsonModel(
    val id: Long = 0,
    val name: String? = null,
    val description: String? = null,
    val achieved_description: String? = null,
    val image: String? = null,
    val goal: Int = 0
) : JsonModel

/** One achievement of the user; progress is a percentage (0 to 100), achieved 0 while not reached. */
class AchievementInstanceJsonModel(
    val id: Long = 0,
    val achievement_id: Long = 0,
    val user_id: Long = 0,
    val progress: Int = 0,
    val achieved: Long = 0
) : JsonModel

class AchievementDefinitionsResponse(val result: List<AchievementDefinitionJsonModel> = emptyList())

class AchievementInstancesResponse(val result: List<AchievementInstanceJsonModel> = emptyList())
