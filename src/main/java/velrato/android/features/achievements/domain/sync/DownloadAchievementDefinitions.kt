/*
 * Downloads the achievement definitions and stores them, returning the row count that
 * AchievementSyncTask adds up. The request runs first, so a failed request throws before the
 * stored definitions are touched, while an empty answer empties the table.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

/** Fetches all achievement definitions and replaces the stored ones; returns the count stored. */
class DownloadAchievementDefinitions @Inject constructor() {

    @Inject
    lateinit var achievementDefinitionRequester: AchievementDefinitionRequester

    @Inject
    lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    suspend fun download(): Int = achievementDefinitionDataMapper.replaceAll(achievementDefinitionRequester.requestDefinitions())
}
