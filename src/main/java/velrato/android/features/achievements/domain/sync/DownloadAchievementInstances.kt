/*
 * Downloads the user's achievement instances and stores them, returning the row count that
 * AchievementSyncTask adds up. The request runs first, so a failed request throws before stored
 * rows are touched, while an empty answer empties the table.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

/** Fetches the user's achievements and replaces the stored ones; returns the count stored. */
class DownloadAchievementInstances @Inject constructor() {

    @Inject
    lateinit var achievementInstanceRequester: AchievementInstanceRequester

    @Inject
    lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    suspend fun download(): Int = achievementInstanceDataMapper.replaceAll(achievementInstanceRequester.requestInstances())
}
