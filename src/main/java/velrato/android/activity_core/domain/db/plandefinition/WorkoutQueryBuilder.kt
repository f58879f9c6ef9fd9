package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem

/**
 * Holds the filter criteria for a workout search; the result type passed in is not stored on the
 * instance.
 */
class WorkoutQueryBuilder(resultType: ResultType) {

    var searchQuery: String? = null
    var goals: List<Goal>? = null
    var difficulties: List<Difficulty> = emptyList()
    var durationOption: WorkoutDurationOption? = null

    var workoutTypes: Set<WorkoutType> = emptySet()
    var tags: Set<String> = emptySet()

    var limit: Int? = null
    /**
     * Declared as val, so the offset stays 0 for every builder.
     */
    val offset: Int? = 0
    var planIds: Set<Long> = emptySet()

    enum class PrivacySettingType(val id: Int?) {
        ONLY_ME(0),
        EMPLOYEES_IN_CLUB(3),
        EVERYONE_IN_CLUB(6),
        EVERYONE_OF_VIRTUAGYM(9);

        // Any id with no matching constant, including every id when the list is empty of matches,
        // falls back to ONLY_ME.
        fun fromInt(number: Int): PrivacySettingType {
            val foundType: List<WorkoutQueryBuilder.PrivacySettingType> = PrivacySettingType.values()
                    .filter { it.id != null && it.id == number }

            return foundType.firstOrNull() ?: ONLY_ME
        }
    }

    enum class WorkoutType {
        CLUB,
        CREATED_BY_USER,
        PLATFORM
    }

    enum class ResultType {
        COUNT,
        PLAN_DEFINITION
    }

    val emptyStrings = emptySet<String>()
    val emptyGoals = emptySet<Goal>()
    val emptyDifficulties = emptySet<Difficulty>()

    /**
     * Carries the chosen minutes range together with whether a duration must match it exactly; the
     * range may be null.
     */
    class WorkoutDurationOption(
            exactMatch: Boolean,
            minutesRange: BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange?
    ) : BottomSheetDurationFilterOptionItem.DurationOption(minutesRange) {
        val exactMatch = exactMatch
        val durationRange = minutesRange
    }

    /** The LIMIT of the query; null returns every matching row. */
    var maxResults: Int? = limit

    /** The start of the statement: a count of the rows, or the plan rows themselves. */
    val sqlStart: String = when (resultType) {
        ResultType.COUNT -> "SELECT COUNT(*) AS count FROM " + PlanDefinitionTable.tableName
        ResultType.PLAN_DEFINITION -> "SELECT * FROM " + PlanDefinitionTable.tableName
    }

    /** Plans not deleted, whose name or description holds the search text. */
    val selectQueryWithSearch: String
        get() = " WHERE IFNULL(" + PlanDefinitionTable.deleted + ", 0) = 0" +
            if (searchQuery.isNullOrBlank()) "" else
                " AND (" + PlanDefinitionTable.name + " LIKE ? OR " + PlanDefinitionTable.description + " LIKE ?)"

    /** Plans of the chosen kinds: the user's own, the platform's, the club's. */
    val workoutTypeQuery: String
        get() = " AND (" + workoutTypes.sorted().joinToString(" OR ") { type ->
            when (type) {
                WorkoutType.CREATED_BY_USER -> "(" + PlanDefinitionTable.isCustom + " = 1 AND " + PlanDefinitionTable.clubId + " IS NULL)"
                WorkoutType.PLATFORM -> "(IFNULL(" + PlanDefinitionTable.isCustom + ", 0) = 0 AND " + PlanDefinitionTable.clubId + " IS NULL)"
                // The club's own plans and those of the content clubs it subscribes to all carry a club id.
                WorkoutType.CLUB -> PlanDefinitionTable.clubId + " IS NOT NULL"
            }
        }.ifEmpty { "0" } + ")"

    /** Plans using any of the chosen equipment; the "without_equipment" key picks plans without any. */
    val equipmentQuery: String
        get() = if (tags.isEmpty()) "" else " AND (" + tags.joinToString(" OR ") { tag ->
            if (tag == WITHOUT_EQUIPMENT) "IFNULL(" + PlanDefinitionTable.equipmentKeys + ", '') = ''"
            else PlanDefinitionTable.equipmentKeys + " LIKE ?"
        } + ")"

    /** The filter holds no schedule days, days per week or club zone: these clauses stay empty. */
    val scheduleDaysQuery: String = ""
    val perWeekQuery: String = ""
    val clubZoneQuery: String = ""

    val difficultiesQuery: String
        get() = if (difficulties.isEmpty()) "" else
            " AND " + PlanDefinitionTable.difficulty + " IN (" + placeholders(difficulties.size) + ")"

    val goalsQuery: String
        get() = if (goals.isNullOrEmpty()) "" else
            " AND " + PlanDefinitionTable.goal + " IN (" + placeholders(goals!!.size) + ")"

    /** Duration in seconds within the chosen minutes; without an exact match only the upper bound holds. */
    val durationQuery: String
        get() {
            val range = durationOption?.durationRange ?: return ""
            var sql = ""
            if (range.minMinutes != null && (durationOption!!.exactMatch || range.maxMinutes == null)) {
                sql += " AND " + PlanDefinitionTable.duration + " >= ?"
            }
            if (range.maxMinutes != null) sql += " AND " + PlanDefinitionTable.duration + " <= ?"
            return sql
        }

    val orderBy: String = " ORDER BY " + PlanDefinitionTable.order + ", " + PlanDefinitionTable.name + " COLLATE NOCASE"

    /** The values of the clauses' placeholders, in the order the clauses above are appended. */
    val args: List<String>
        get() {
            val args = mutableListOf<String>()
            if (!searchQuery.isNullOrBlank()) repeat(2) { args.add("%" + searchQuery!!.trim() + "%") }
            tags.filter { it != WITHOUT_EQUIPMENT }.forEach { args.add("%$it%") }
            difficulties.forEach { args.add(it.id.toString()) }
            goals?.forEach { args.add(it.id.toString()) }
            durationOption?.durationRange?.let { range ->
                if (range.minMinutes != null && (durationOption!!.exactMatch || range.maxMinutes == null)) {
                    args.add((range.minMinutes * 60L).toString())
                }
                range.maxMinutes?.let { args.add((it * 60L).toString()) }
            }
            return args
        }

    private fun placeholders(count: Int): String = List(count) { "?" }.joinToString(", ")

    companion object {
        const val WITHOUT_EQUIPMENT = "without_equipment"
    }
}
