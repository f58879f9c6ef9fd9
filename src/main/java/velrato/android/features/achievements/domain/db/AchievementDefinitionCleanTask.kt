/*
 * Empties the stored achievement definitions when clean is called. The row count from deleteAll is
 * discarded, and the delete runs on whatever thread clean runs on.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

/** Removes the stored achievement definitions (at logout). */
class AchievementDefinitionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    suspend fun clean() {
        achievementDefinitionDataMapper.deleteAll()
    }
}
