package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.common.data.db.SqlQueryBuilder

/**
 * Selects activity definitions (the rows, or only their equipment columns) by the criteria set on
 * it; the values are bound as arguments of the query.
 */
class ActivityQueryBuilder(private val resultType: ResultType) {

    enum class ResultType {
        ACTIVITY_DEFINITION,
        EQUIPMENT_LIST_ACTIVITY_DEFINITION
    }

    /** Definitions using any of these equipment keys are left out. */
    var excludeEquipments: MutableSet<String> = mutableSetOf()

    /** Leaves out the definitions deleted. */
    var excludeDeletionStatus: Boolean = false

    /** True: every definition; false: only those the user, their club or their coach made. */
    var builtIn: Boolean = true

    fun build(): SqlQueryBuilder.SqlQuery {
        val query = SqlQueryBuilder()
        if (resultType == ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION) {
            query.select(ActivityDefinitionTable.EQUIPMENT_KEYS, ActivityDefinitionTable.EQUIPMENT_NAMES).distinct()
        }
        query.from(ActivityDefinitionTable.tableName)
        if (excludeDeletionStatus) {
            query.and("IFNULL(" + ActivityDefinitionTable.deletedColumn + ", 0)").equalTo(0)
        }
        if (!builtIn) {
            query.and("(" + ActivityDefinitionTable.userIdColumn + " IS NOT NULL OR " + ActivityDefinitionTable.clubIdColumn + " IS NOT NULL)")
        }
        for (key in excludeEquipments) {
            query.and("IFNULL(" + ActivityDefinitionTable.EQUIPMENT_KEYS + ", '')").compare("NOT LIKE", "%$key%")
        }
        return query.build()
    }

    fun toSql(): SqlQueryBuilder.SqlQuery = build()
}
