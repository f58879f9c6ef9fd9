/*
 * Hands out the sorted achievements list. The blocking read in AchievementDataMapper runs on
 * Dispatchers.IO, so callers may suspend from the main thread.
 */
package velrato.android.features.achievements.domain.db

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.features.achievements.domain.model.achievement.Achievement
import javax.inject.Inject

class AchievementRepository @Inject constructor() {

    @Inject
    lateinit var achievementDataMapper: AchievementDataMapper

    suspend fun getAchievements(): List<Achievement> = withContext(Dispatchers.IO) { achievementDataMapper.getAchievements() }
}
