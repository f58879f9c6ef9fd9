/*
 * Supplies an injected row mapper and helpers that prefix a column name with the activity or
 * activity definition table name, giving "table.column" strings for joined queries.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import javax.inject.Inject

class WorkoutEditorItemRepository @Inject constructor() {

    @Inject
    lateinit var mapper: WorkoutEditorItemMapper

    companion object {
        fun qualifyActivityColumn(columnName: String): String = "${ActivityTable.tableName}.$columnName"

        fun qualifyActivityDefinitionColumn(columnName: String): String = "${ActivityDefinitionTable.tableName}.$columnName"
    }
}
