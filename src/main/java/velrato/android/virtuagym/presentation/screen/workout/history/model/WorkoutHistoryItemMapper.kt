/*
 * Turns one cursor row into a history list item. It reads each field by the column alias that
 * WorkoutHistoryItemRepository's query gives it, so the companion constants and that query's
 * aliases must match. The only lookup beyond the cursor is the fallback title from the injected
 * resourceRetriever, which must be set before the first row is mapped.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Maps a row of [WorkoutHistoryItemRepository]'s query (a plan instance with its plan definition
 * and the counts of its activities) to a [WorkoutHistoryItem]; a workout without a name gets the
 * generic workout title.
 */
class WorkoutHistoryItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<WorkoutHistoryItem> {

    /**
     * Field-injected; fromCursor reads it only for rows whose name is missing or blank.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Start and end are read as longs and wrapped with Timestamp.fromMillis. A name of "  " fails
     * isNotBlank, so that row gets the string resource title, just as a null name does.
     */
    override fun fromCursor(cursor: Cursor): WorkoutHistoryItem = WorkoutHistoryItem(
        planInstanceId = CursorHelper.getLong(cursor, COLUMN_PLAN_INSTANCE_ID),
        planDefinitionId = CursorHelper.getLong(cursor, COLUMN_PLAN_DEFINITION_ID),
        title = CursorHelper.getString(cursor, COLUMN_TITLE)?.takeIf { it.isNotBlank() }
            ?: resourceRetriever.getString(R.string.workout_custom),
        imageUrl = CursorHelper.getString(cursor, COLUMN_IMAGE),
        startTime = Timestamp.fromMillis(CursorHelper.getLong(cursor, COLUMN_START)),
        endTime = Timestamp.fromMillis(CursorHelper.getLong(cursor, COLUMN_END)),
        total = CursorHelper.getInt(cursor, COLUMN_TOTAL),
        done = CursorHelper.getInt(cursor, COLUMN_DONE)
    )

    /**
     * The repository builds its AS clauses from these constants, so renaming one here renames the
     * alias there too.
     */
    companion object {
        const val COLUMN_PLAN_INSTANCE_ID = "plan_instance_id"
        const val COLUMN_PLAN_DEFINITION_ID = "plan_definition_id"
        const val COLUMN_TITLE = "plan_name"
        const val COLUMN_IMAGE = "plan_thumb"
        const val COLUMN_START = "start_date"
        const val COLUMN_END = "end_date"
        const val COLUMN_TOTAL = "amount_of_activities"
        const val COLUMN_DONE = "amount_of_done_activities"
    }
}
