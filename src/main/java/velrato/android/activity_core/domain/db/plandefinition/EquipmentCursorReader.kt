/*
 * Wraps PlanDefinitionEquipmentRepository.readEquipment as a Cursor-to-Result function object, so
 * the Rx path can hand it to cursor.use together with the repository it belongs to.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor

/** Reads the equipment of a cursor through [PlanDefinitionEquipmentRepository.Companion.readEquipment]. */
internal class EquipmentCursorReader(
    private val repository: PlanDefinitionEquipmentRepository,
) : (Cursor) -> PlanDefinitionEquipmentRepository.Result {
    override fun invoke(cursor: Cursor): PlanDefinitionEquipmentRepository.Result {
        return PlanDefinitionEquipmentRepository.readEquipment(repository, cursor)
    }
}
