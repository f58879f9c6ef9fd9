/*
 * Writes the user's achievement instances to their table: replaceAll swaps the whole table for a
 * new list, and deleteAll empties it. Each returns its count of affected rows once the work is
 * done.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import android.content.ContentValues
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import javax.inject.Inject

class AchievementInstanceDataMapper @Inject constructor() : DataMapper() {

    /** Replaces all stored achievements with these; returns the number stored. */
    fun replaceAll(instances: List<AchievementInstance>): Int = object : AsyncDatabaseListTransaction<AchievementInstance>(instances) {
        override fun execute(): Int = inTransaction {
            // Deleting first means an empty or null list leaves no stored instances and returns 0.
            database.delete(AchievementInstanceTable.TABLE, null, null)
            items.orEmpty().sumOf { executeItem(it) }
        }

        override fun executeItem(item: AchievementInstance): Int {
            val values = ContentValues().apply {
                put(AchievementInstanceTable.ID, item.id)
                put(AchievementInstanceTable.DEFINITION_ID, item.definitionId)
                put(AchievementInstanceTable.USER_ID, item.userId)
                put(AchievementInstanceTable.PROGRESS, item.progress)
                // The time is stored as millis. A time that is not reached becomes 0, the column
                // default, which AchievementInstanceMapper.fromCursor reads back as null; a
                // Timestamp of 1_500_000 ms is stored as 1500000.
                put(AchievementInstanceTable.ACHIEVED, item.achieved?.getMillis() ?: 0L)
            }
            // A failed insert, such as a repeated id, counts as 0 instead of throwing.
            return if (database.insert(AchievementInstanceTable.TABLE, null, values) >= 0) 1 else 0
        }
    }.execute()

    fun deleteAll(): Int = object : AsyncDatabaseListTransaction<Unit>(null) {
        // Removes every row and returns the count.
        override fun execute(): Int = database.delete(AchievementInstanceTable.TABLE, null, null)
    }.execute()
}
