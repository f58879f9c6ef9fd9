/*
 * Builds the achievements list from the local database. It loads every stored definition and every
 * stored instance, pairs each definition with the instance whose definitionId matches it, and
 * sorts the result for display. AchievementRepository calls it on Dispatchers.IO.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceTable
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import javax.inject.Inject

/** Reads the stored definitions joined with the user's progress on each. */
class AchievementDataMapper @Inject constructor() {

    /**
     * A definition without an instance gets null and counts as progress 0. Example: A reached, B
     * at 40 and C unstarted come out as A (100), B (40), C (0); sortedWith is stable, so ties keep
     * table order.
     */
    fun getAchievements(): List<Achievement> {
        // Both queries read whole tables, and use closes each cursor after mapping, even when
        // mapping throws.
        val definitions = SelectDatabaseOperation(SqlQueryBuilder.SqlQuery("SELECT * FROM ${AchievementDefinitionTable.TABLE}", emptyArray())).execute().use { it.mapCursorWith(AchievementDefinitionMapper()) }
        // associateBy keeps the last instance for each definitionId; an instance whose definition
        // is not stored is never looked up and drops out.
        val instances = SelectDatabaseOperation(SqlQueryBuilder.SqlQuery("SELECT * FROM ${AchievementInstanceTable.TABLE}", emptyArray())).execute().use { it.mapCursorWith(AchievementInstanceMapper()) }
            .associateBy { it.definitionId }
        // Reached ones first, then by progress.
        return definitions.map { Achievement(it, instances[it.id]) }
            .sortedWith(compareByDescending<Achievement> { it.isAchieved }.thenByDescending { it.progress })
    }
}
