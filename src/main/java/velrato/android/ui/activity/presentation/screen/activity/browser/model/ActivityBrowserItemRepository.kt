package velrato.android.ui.activity.presentation.screen.activity.browser.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable as T
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Finds the activity definitions that match a search, as [ActivityBrowserItem]s sorted by name. */
class ActivityBrowserItemRepository @Inject constructor() {

    @Inject
    lateinit var mapper: ActivityBrowserItemMapper

    /**
     * @param query words that the definition's name or search field must hold; blank matches all
     * @param filterInventoryTypes equipment keys of which a definition must use one; "all_equipment" (or none) leaves the equipment open
     * @param muscleGroups muscle group keys of which a definition must work one as its primary group; empty leaves them open
     * @param findCustomActivities only the definitions the user, their club or their coach made
     * @param findActivityDefinitions only the platform's own definitions (of no user or club); with neither flag, both kinds
     * Deleted definitions are always left out.
     */
    suspend fun getItems(
        query: String,
        filterInventoryTypes: Set<String>,
        muscleGroups: List<String>,
        findCustomActivities: Boolean,
        findActivityDefinitions: Boolean
    ): List<ActivityBrowserItem> = withContext(Dispatchers.IO) {
        val conditions = mutableListOf<String>()
        val args = mutableListOf<String>()
        conditions.add("IFNULL(" + T.deletedColumn + ", 0) = 0")
        if (findActivityDefinitions) {
            conditions.add(T.userIdColumn + " IS NULL AND " + T.clubIdColumn + " IS NULL")
        }
        if (findCustomActivities) {
            conditions.add("(" + T.userIdColumn + " IS NOT NULL OR " + T.clubIdColumn + " IS NOT NULL)")
        }
        query.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.forEach { word ->
            conditions.add("(" + T.nameColumn + " || ' ' || IFNULL(" + T.searchFieldColumn + ", '')) LIKE ?")
            args.add("%$word%")
        }
        val equipment = filterInventoryTypes.filter { it != ALL_EQUIPMENT }
        if (equipment.isNotEmpty() && ALL_EQUIPMENT !in filterInventoryTypes) {
            conditions.add(equipment.joinToString(" OR ", "(", ")") { "IFNULL(" + T.equipmentKeysColumn + ", '') LIKE ?" })
            equipment.forEach { args.add("%$it%") }
        }
        if (muscleGroups.isNotEmpty()) {
            conditions.add(muscleGroups.joinToString(" OR ", "(", ")") { "IFNULL(" + T.primaryMuscleGroupKeysColumn + ", '') LIKE ?" })
            muscleGroups.forEach { args.add("%$it%") }
        }
        val where = if (conditions.isEmpty()) "" else conditions.joinToString(" AND ", " WHERE ")
        val sql = "SELECT * FROM " + T.tableName + where + " ORDER BY " + T.nameColumn + " COLLATE NOCASE"
        val items = mutableListOf<ActivityBrowserItem>()
        val cursor = RawDatabaseOperation(sql, args.toTypedArray()).execute()
        try {
            while (cursor.moveToNext()) {
                try {
                    items.add(mapper.fromCursor(cursor))
                } catch (ex: Exception) {
                    // A row that fails to map is logged and left out of the list.
                    Logger.logException(ex)
                }
            }
        } finally {
            cursor.close()
        }
        items
    }

    companion object {
        private const val ALL_EQUIPMENT = "all_equipment"
    }
}
