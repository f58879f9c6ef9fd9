/*
 * Loads plan definitions from the local plan table in two ways. The first fetches them by a
 * comma-separated list of local ids and keeps the order of that list. The second finds the plans
 * of a user and club that have had no recent use. It left-joins plan_instance rows of that user
 * that ended on or after a cutoff two months back, and keeps plans with no such row. Both run
 * through SelectDatabaseOperation as an Rx Single and map cursor rows with the injected
 * planDefinitionMapper. That field must be injected before either method is called.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import java.util.Calendar
import javax.inject.Inject
import rx.Single

class UnusedPlanDefinitionRepository @Inject constructor() : Repository<PlanDefinition>() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    /**
     * For example, "7, 3,x" puts "7,3" in the IN clause. If the rows come back as 3 then 7, the
     * sort puts 7 first. A duplicated id sorts by its first position.
     */
    fun getPlanDefinitionsFromIds(planIds: String): Single<List<PlanDefinition>> {
        // Only numeric ids end up in the IN clause
        val sqlIds = planIds.split(",").mapNotNull { it.trim().toLongOrNull() }.joinToString(",")
        val query = SqlQueryBuilder()
        query.distinct()
        query.from(PlanDefinitionTable.tableName)
        query.where(PlanDefinitionTable.id + " IN (" + sqlIds + ") ")
        query.and(PlanDefinitionTable.planId)
        query.isNotNull()
        query.and(PlanDefinitionTable.deleted)
        query.addArg(0)
        return SelectDatabaseOperation(query.build())
            .toSingle()
            .map(MapCursorToEntitiesFunction(planDefinitionMapper))
            .map<List<PlanDefinition>> { planList ->
                val planIdsArray = planIds.split(",").mapNotNull { it.trim().toLongOrNull() }
                // Restores the order of the given ids; this parse trims entries and skips
                // non-numeric ones, the same way the SQL step does.
                planList.sortedBy { planIdsArray.indexOf(it.localId) }
            }
    }

    fun getUnusedPlanDefinitions(
        userId: Int,
        clubId: Long,
        relationshipClubId: Long,
        includeSessionTemplatesWithoutClub: Boolean,
    ): Single<List<PlanDefinition>> {
        // ts is both the basis for the cutoff and the start point for the timing log at the end.
        val ts = Timestamp.Factory.now()
        // Plan instances that ended before the start of the day two months ago do not count as use
        val calendar = ts.toCalendar()
        calendar.add(Calendar.MONTH, -2)
        // For example, now at 15 March 14:30 gives a cutoff of 15 January at 00:00, so an instance
        // ending on 14 January no longer marks its plan as used.
        val cutoffTimestamp = Timestamp.Factory.fromMillis(calendar.timeInMillis)
            .withTime(0, 0, 0)
            .toMillis()

        // With clubId 5, relationshipClubId 0 and the flag false, this yields " AND (clubid = 5)".
        // With clubId 0, "OR (clubid IS NULL AND is_custom = 0)" is always appended.
        val planDefinitionClubQuery = StringBuilder()
        planDefinitionClubQuery.append(
            " AND (" + PlanDefinitionTable.clubId + " = " + clubId
        )
        if (relationshipClubId != 0L) {
            planDefinitionClubQuery.append(" OR " + PlanDefinitionTable.clubId + " = " + relationshipClubId)
        }
        if (includeSessionTemplatesWithoutClub || clubId == 0L) {
            planDefinitionClubQuery.append(
                " OR (" + PlanDefinitionTable.clubId + " IS NULL AND " + PlanDefinitionTable.isCustom + " = 0)"
            )
        }
        planDefinitionClubQuery.append(")")

        // A plan matches an instance by either its remote planid or its local _id. Only instances
        // of this user that are not deleted and end at or after the cutoff count.
        val probeQuery: String = listOf(
            " left join plan_instance as pi on",
            " ((",
            "plan.planid = pi.remote_plan_definition_id",
            " or",
            " plan._id = pi.local_plan_definition_id",
            " )",
            " and",
            " pi.user_id = $userId",
            " and",
            " pi.deleted = 0",
            " and",
            " pi.end_date >= $cutoffTimestamp)"
        ).joinToString("")

        val query = SqlQueryBuilder()
        // A plan with several matching instances yields several rows, all with is_used 1. The
        // is_used = 0 filter drops them, so each unused plan appears exactly once, from the join
        // row with nulls.
        query.select(
            PlanDefinitionTable.tableName + ".*",
            "CASE WHEN pi._id IS NULL THEN 0 ELSE 1 END as is_used"
        )
        query.from(PlanDefinitionTable.tableName)
        query.appendClause(probeQuery)
        query.where(PlanDefinitionTable.planId)
        query.isNotNull()
        query.and(PlanDefinitionTable.isMine)
        query.addArg(0)
        query.and(PlanDefinitionTable.tableName + "." + PlanDefinitionTable.deleted)
        query.addArg(0)
        query.appendClause(planDefinitionClubQuery.toString())
        query.and("is_used")
        query.addArg(0)

        val queryString = query.build()
        Logger.debug("Query: ${queryString.sql}")

        return SelectDatabaseOperation(queryString)
            .toSingle()
            .map(MapCursorToEntitiesFunction(planDefinitionMapper))
            .map<List<PlanDefinition>> { unusedPlanDefinitions ->
                val timeTaken = System.currentTimeMillis() - ts.toMillis()
                Logger.debug("Query time: UnusedPlanDefinitions: ${timeTaken}ms")
                unusedPlanDefinitions
            }
    }
}
