/*
 * Builds the list of equipment filter options for activities. findEquipmentList runs the builder's
 * SQL on the IO dispatcher and turns each row's equipment columns into ActivityEquipment entries
 * through equipmentMapper. It collects the entries in a set. A row with no equipment adds a
 * placeholder keyed "without_equipment" with a localized name, so context must be injected before
 * the call.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import android.content.Context
import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityFilterEquipmentItemRepository @Inject constructor() : Repository<FilterEquipmentItem>() {

    @Inject
    lateinit var context: Context

    val equipmentMapper = ActivityEquipmentMapper()

    suspend fun findEquipmentList(builder: ActivityQueryBuilder): List<FilterEquipmentItem> {
        return withContext(Dispatchers.IO) {
            val sql = builder.toSql()
            val operation: AsyncDatabaseOperation<Cursor> = RawDatabaseOperation(sql)
            val cursor = operation.execute()
            // Entries are collected in a set, so entries that ActivityEquipment's equality treats
            // as the same appear only once in the result.
            val flattendEquipments = mutableSetOf<ActivityEquipment>()

            while (cursor.moveToNext()) {
                val workoutId = CursorHelper.getString(cursor, ActivityDefinitionTable.EQUIPMENT_KEYS)
                val equipmentId = CursorHelper.getString(cursor, ActivityDefinitionTable.EQUIPMENT_NAMES)
                val equipmentList = equipmentMapper.mapEquipment(workoutId, equipmentId)
                if (equipmentList.isEmpty()) {
                    val name = context.getString(FilterEquipmentItem.subtitleResId)
                    flattendEquipments.add(ActivityEquipment("without_equipment", name))
                    continue
                }
                flattendEquipments.addAll(equipmentList)
            }
            cursor.close()

            // In compareBy, false sorts before true, so real equipment comes first, ordered by
            // name, and the placeholder comes last. For example, Rope, placeholder, Bench becomes
            // Bench, Rope, placeholder.
            return@withContext flattendEquipments.toList()
                .sortedWith(compareBy({ it.key == "without_equipment" }, { it.name }))
                .map {
                    FilterEquipmentItem(it.key, it.name, false)
                }

        }
    }
}
