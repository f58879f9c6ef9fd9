/*
 * Reads the instruction steps of one activity definition: it builds a select on the instruction
 * table, filtered by definition id and sorted by the order column, runs it through the inherited
 * selectOperation as an RxJava Single, and maps the cursor to ActivityInstruction objects.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.Cursor
import rx.Single
import velrato.android.activity_core.domain.db.intOrNull
import velrato.android.activity_core.domain.db.stringOrNull
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

class ActivityInstructionRepository @Inject constructor() : Repository<ActivityInstruction>() {

    /** The steps of one definition in their order; none gives an empty list. */
    fun findByDefinitionRemoteId(remoteId: Long): Single<List<ActivityInstruction>> {
        val builder = SqlQueryBuilder()
        builder.selectAllColumns()
        builder.from(ActivityInstructionTable.tableName)
        builder.where(ActivityInstructionTable.definitionIdColumn)
        builder.whereEquals(remoteId)
        builder.orderBy(ActivityInstructionTable.orderColumn)

        // cursor.use closes the cursor after reading, even when reading throws.
        return selectOperation(builder.build()).map { cursor -> cursor.use { readInstructions(it) } }
    }

    private fun readInstructions(cursor: Cursor): List<ActivityInstruction> {
        val instructions = ArrayList<ActivityInstruction>()
        // moveToNext from the position before the first row visits every row in order; an empty
        // cursor adds nothing.
        while (cursor.moveToNext()) {
            // Missing text becomes an empty string and missing order becomes 0, so a NULL column
            // never stops the mapping.
            instructions.add(
                ActivityInstruction(
                    cursor.stringOrNull(ActivityInstructionTable.textColumn) ?: "",
                    cursor.intOrNull(ActivityInstructionTable.orderColumn) ?: 0
                )
            )
        }
        return instructions
    }
}
