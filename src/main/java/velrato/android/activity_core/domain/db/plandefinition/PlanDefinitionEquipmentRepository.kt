/*
 * Gathers the distinct equipment names and equipment keys used by the activities of one plan. Both
 * entry points build the same query in equipmentQuery and run it, one as a suspending call and one
 * as an Rx Single. Each then hands the cursor to readEquipment, which merges the comma-separated
 * values of every row into two sorted lists with no duplicates. The Rx path reaches readEquipment
 * through EquipmentCursorReader. readEquipment takes the repository as an argument but never reads
 * it.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import rx.Single
import javax.inject.Inject

class PlanDefinitionEquipmentRepository @Inject constructor() : Repository<PlanDefinitionEquipmentRepository.Result>() {

    /** All the equipment used by the activities of the plan with the given local id. */
    suspend fun getEquipmentAsync(localPlanId: Long): Result {
        val cursor = SelectDatabaseOperation(equipmentQuery(localPlanId)).execute()
        // cursor.use closes the cursor even if reading it throws.
        return cursor.use { Companion.readEquipment(this, it) }
    }

    /** Rx form of [getEquipmentAsync]. */
    fun getEquipment(localPlanId: Long): Single<Result> =
        selectOperation(equipmentQuery(localPlanId)).map { cursor -> cursor.use(EquipmentCursorReader(this)) }

    /**
     * Joins each activity to its activity definition, where the equipment text lives, and keeps
     * activities of the given local plan id whose timestamp is null and whose deleted flag is 0.
     */
    private fun equipmentQuery(localPlanId: Long): SqlQueryBuilder.SqlQuery {
        val sqlQueryBuilder = SqlQueryBuilder()
        sqlQueryBuilder.select(
            ActivityDefinitionTable.equipmentColumn,
            ActivityDefinitionTable.equipmentKeysColumn
        )
        sqlQueryBuilder.from(ActivityTable.tableName)
        sqlQueryBuilder.join("INNER JOIN", ActivityDefinitionTable.tableName)
        sqlQueryBuilder.on(
            ActivityTable.tableName + "." +
                ActivityTable.activityDefinitionIdColumn + " = " +
                ActivityDefinitionTable.tableName + "." +
                ActivityDefinitionTable.idColumn
        )
        sqlQueryBuilder.where(ActivityTable.tableName + "." + ActivityTable.planDefinitionLocalIdColumn)
        sqlQueryBuilder.addArg(localPlanId)
        sqlQueryBuilder.and(ActivityTable.tableName + "." + ActivityTable.timestampColumn)
        sqlQueryBuilder.isNull()
        sqlQueryBuilder.and(ActivityTable.tableName + "." + ActivityTable.deletedColumn)
        sqlQueryBuilder.addArg(0)
        // Grouping on the raw equipment text turns activities with identical equipment strings
        // into one row. Single items shared by different strings are still removed as duplicates
        // in readEquipment.
        sqlQueryBuilder.groupBy(
            ActivityDefinitionTable.equipmentColumn
        )

        return sqlQueryBuilder.build()
    }

    /**
     * Both lists are sorted on their own, so position i in equipment need not match position i in
     * equipmentKeys.
     */
    class Result(
        val equipment: List<String>,
        val equipmentKeys: List<String>,
    )

    companion object {
        @JvmStatic
        fun readEquipment(repository: PlanDefinitionEquipmentRepository, cursor: Cursor): Result {
            // Sorted sets drop repeats across rows and yield the values in natural string order.
            val equipmentSet = sortedSetOf<String>()
            val equipmentKeyset = sortedSetOf<String>()

            while (cursor.moveToNext()) {
                val equipmentString = CursorHelper.getString(cursor, ActivityDefinitionTable.equipmentColumn)
                val equipmentKeyString = CursorHelper.getString(cursor, ActivityDefinitionTable.equipmentKeysColumn)

                if (equipmentString != null) {
                    // Names are separated by comma plus space. For example, "Mat, Dumbbells" adds
                    // "Mat" and "Dumbbells", and a later row "Mat" adds nothing new.
                    if (equipmentString.contains(", ")) {
                        equipmentSet.addAll(equipmentString.split(", "))
                    } else {
                        equipmentSet.add(equipmentString)
                    }
                }

                if (equipmentKeyString != null) {
                    // Keys are separated by a bare comma, so "mat,band" adds "mat" and "band".
                    if (equipmentKeyString.contains(",")) {
                        equipmentKeyset.addAll(equipmentKeyString.split(","))
                    } else {
                        equipmentKeyset.add(equipmentKeyString)
                    }
                }
            }
            cursor.close()
            // An empty cursor, or one with only null columns, gives two empty lists.
            return Result(equipmentSet.toList(), equipmentKeyset.toList())
        }
    }
}
