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
     * @param criteria the launch options and levels that narrow the list further
     * Deleted definitions are always left out.
     */
    suspend fun getItems(
        query: String,
        filterInventoryTypes: Set<String>,
        muscleGroups: List<String>,
        findCustomActivities: Boolean,
        findActivityDefinitions: Boolean,
        criteria: Criteria = Criteria()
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
        criteria.addTo(conditions, args)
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

    /** What the browser was opened for: each flag set leaves out the definitions without it. */
    class Criteria(
        val difficulties: List<Int> = emptyList(),
        val gpsTrackableOnly: Boolean = false,
        val cardioOnly: Boolean = false,
        val cardioWithDistanceOnly: Boolean = false,
        val strengthWithWeightsOnly: Boolean = false,
        val adlOnly: Boolean = false,
        val adlExcluded: Boolean = false,
        /** Zero for no club limit. */
        val clubId: Long = 0
    ) {
        fun addTo(conditions: MutableList<String>, args: MutableList<String>) {
            if (difficulties.isNotEmpty()) {
                conditions.add(T.difficultyColumn + " IN (" + difficulties.joinToString(",") { "?" } + ")")
                difficulties.forEach { args.add(it.toString()) }
            }
            if (gpsTrackableOnly) conditions.add("IFNULL(" + T.gpsTrackableColumn + ", 0) = 1")
            if (cardioOnly || cardioWithDistanceOnly) conditions.add("IFNULL(" + T.cardioFlagColumn + ", 0) = 1")
            if (cardioWithDistanceOnly) conditions.add("IFNULL(" + T.hasDistanceColumn + ", 0) = 1")
            if (strengthWithWeightsOnly) {
                conditions.add("IFNULL(" + T.strengthFlagColumn + ", 0) = 1 AND IFNULL(" + T.usesWeightsColumn + ", 0) = 1")
            }
            if (adlOnly) {
                conditions.add(T.categoryColumn + " = ?")
                args.add(ADL_CATEGORY)
            }
            if (adlExcluded) {
                conditions.add("IFNULL(" + T.categoryColumn + ", '') != ?")
                args.add(ADL_CATEGORY)
            }
            if (clubId > 0) {
                conditions.add(T.clubIdColumn + " = ?")
                args.add(clubId.toString())
            }
        }
    }

    companion object {
        private const val ADL_CATEGORY = "adl"

        private const val ALL_EQUIPMENT = "all_equipment"
    }
}
