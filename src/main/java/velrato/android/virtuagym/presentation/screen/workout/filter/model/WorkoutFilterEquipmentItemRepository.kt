/*
 * Builds the equipment choices for the workout filter from the equipment columns of plan
 * definition rows. findAll runs a select query built from a default WorkoutFilter and walks the
 * resulting cursor. It maps each row's key and name columns to equipment items and gathers them in
 * a set. The result starts with a fixed without-equipment entry, then the gathered equipment
 * sorted by name, all unselected. Context and planDefinitionRepository are field-injected and must
 * be set before findAll runs.
 */
package velrato.android.virtuagym.presentation.screen.workout.filter.model

import android.content.Context

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipment
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.ui.activity.domain.model.equipmentfilter.MapCursorToEquipmentItems
import velrato.virtuagym.client.android.R

import javax.inject.Inject

class WorkoutFilterEquipmentItemRepository @Inject constructor() : Repository<WorkoutFilterEquipmentItem>() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun findAll(): List<FilterEquipmentItem> {

        // The equipment is collected from the plan definition rows
        val raw = planDefinitionRepository
                .buildSelectQuery(WorkoutFilter(), null, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION)

        val cursor = RawDatabaseOperation(raw).execute()

        // Get the information for the model mapper
        val mapperInfo = MapCursorToEquipmentItems(
                context,
                PlanDefinitionTable.equipmentKeys,
                PlanDefinitionTable.equipment)

        // The without-equipment entry is added first so it always heads the list; with an empty
        // cursor it is the only entry.
        val list = ArrayList<FilterEquipmentItem>()
        list.add(FilterEquipmentItem(key = "without_equipment",
                name = context.getString(R.string.filter_without_equipment),
                selected = false))

        val equipmentSet: MutableSet<ActivityEquipment> = mutableSetOf()
        while (cursor.moveToNext()) {
            // Extract information from each cursor row
            val equipmentKey = CursorHelper.getString(cursor, mapperInfo.keyColumnName)
            val equipmentName = CursorHelper.getString(cursor, mapperInfo.nameColumnName)

            // Map the row to equipment items; the set drops duplicates
            val deduplicatedEquipment = mapperInfo.mapper
                    .mapToEquipmentItem(equipmentKey, equipmentName)
            equipmentSet.addAll(deduplicatedEquipment)
        }
        cursor.close()

        // Sorting follows deduplication: items named Rope, Bench and an equal Rope end up as
        // Bench, Rope after the fixed entry.
        val sortedEquipment = equipmentSet.toList().sortedBy { it.name }

        for (equipmentItem: ActivityEquipment in sortedEquipment) {
            list.add(FilterEquipmentItem(key = equipmentItem.key,
                    name = equipmentItem.name,
                    selected = false))
        }

        return list
    }
}
