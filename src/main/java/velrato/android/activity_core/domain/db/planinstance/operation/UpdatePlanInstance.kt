package velrato.android.activity_core.domain.db.planinstance.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Writes the values to the plan_instance rows that the selection matches; returns the rows changed. */
class UpdatePlanInstance(
    private val values: ContentValues,
    private val selection: String,
    private val selectionArgs: Array<String>
) : AsyncDatabaseTransaction() {

    override fun execute(): Int = database.update("plan_instance", values, selection, selectionArgs)
}
