/*
 * Writes achievement definitions to their table: replaceAll swaps the whole table for a new list,
 * and deleteAll empties it. Each builds a one-off transaction object and calls its execute at
 * once, so the count is ready when the call returns.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import android.content.ContentValues
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import javax.inject.Inject

class AchievementDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Replaces all stored definitions with these; returns the number stored. */
    fun replaceAll(definitions: List<AchievementDefinition>): Int = object : AsyncDatabaseListTransaction<AchievementDefinition>(definitions) {
        // The delete comes first, so an empty or null list leaves the table empty and returns 0.
        override fun execute(): Int = inTransaction {
            database.delete(AchievementDefinitionTable.TABLE, null, null)
            items.orEmpty().sumOf { executeItem(it) }
        }

        override fun executeItem(item: AchievementDefinition): Int {
            val values = ContentValues().apply {
                put(AchievementDefinitionTable.ID, item.id)
                put(AchievementDefinitionTable.NAME, item.name)
                put(AchievementDefinitionTable.DESCRIPTION, item.description)
                put(AchievementDefinitionTable.ACHIEVED_DESCRIPTION, item.achievedDescription)
                put(AchievementDefinitionTable.IMAGE, item.imageName)
                put(AchievementDefinitionTable.GOAL, item.goal)
            }
            // SQLiteDatabase.insert returns -1 on failure, for example when a repeated id hits the
            // primary key. The sum therefore counts only rows actually stored: 5 items with one
            // duplicate id give 4.
            return if (database.insert(AchievementDefinitionTable.TABLE, null, values) >= 0) 1 else 0
        }
    }.execute()

    fun deleteAll(): Int = object : AsyncDatabaseListTransaction<Unit>(null) {
        // A null where clause deletes all rows, and the call returns how many were removed.
        override fun execute(): Int = database.delete(AchievementDefinitionTable.TABLE, null, null)
    }.execute()
}
