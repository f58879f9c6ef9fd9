/*
 * Empties the user's stored achievement instances when clean is called. The row count from
 * deleteAll is discarded, and the delete runs on whatever thread clean runs on.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

/** Removes the user's stored achievements (at logout). */
class AchievementInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    suspend fun clean() {
        achievementInstanceDataMapper.deleteAll()
    }
}
