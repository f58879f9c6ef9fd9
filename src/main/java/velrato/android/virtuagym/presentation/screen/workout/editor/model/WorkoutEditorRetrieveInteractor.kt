/*
 * Loads a plan definition's non-deleted activities, joined with fields of their activity
 * definitions, and turns them into list items grouped by day. retrieveItems builds the SQL, runs
 * it, and maps each cursor row through the repository's mapper. It then keys the rows by day id in
 * query order. Each day's list is next passed to the injected grouper, which is given
 * CreateDorteNorItem to build any linked item from a day's items.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.singleIoToMain
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper
import javax.inject.Inject
import rx.Single

class WorkoutEditorRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var repository: WorkoutEditorItemRepository

    @Inject
    lateinit var dorteNorListItemGrouper: DorteNorListItemGrouper

    /**
     * Factory handed to the grouper: it keeps only the WorkoutEditorActivityItem entries of the
     * given items and wraps them in one DorteNorWorkoutEditorListItem, so items of any other type
     * are dropped.
     */
    private object CreateDorteNorItem : (List<ListItem>) -> DorteNorWorkoutEditorListItem {
        override fun invoke(items: List<ListItem>): DorteNorWorkoutEditorListItem {
            val properityActivities = items
                .filterIsInstance<WorkoutEditorActivityItem>()

            return DorteNorWorkoutEditorListItem(properityActivities)
        }
    }

    fun retrieveItems(planDefinitionId: Long)
            : Single<LinkedHashMap<Int, MutableList<ListItem>>> {

        // Join condition that ties each activity row to its definition row through the activity's
        // definition id.
        val activityDefinitionJoinCondition = WorkoutEditorItemRepository
            .qualifyActivityColumn(ActivityTable.activityDefinitionIdColumn) +
            " = " +
            WorkoutEditorItemRepository
                .qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.idColumn
                )

        // Selects every activity column plus named definition columns. The WHERE part filters on
        // the given plan definition local id and on the deleted flag being 0, so rows marked
        // deleted are left out. Rows are sorted by day id, then by ord, and the grouping below
        // relies on that order.
        val query = SqlQueryBuilder()
            .select(
                WorkoutEditorItemRepository.qualifyActivityColumn("*"),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.nameColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.idColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.titleColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.thumbnailColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.colorColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.typeColumn
                ),
                WorkoutEditorItemRepository.qualifyActivityDefinitionColumn(
                    ActivityDefinitionTable.descriptionColumn
                )
            )
            .join(ActivityTable.tableName, ActivityDefinitionTable.tableName)
            .where(activityDefinitionJoinCondition)
                .appendColumn(
                    WorkoutEditorItemRepository.qualifyActivityColumn(ActivityTable.planDefinitionLocalIdColumn)
                ).appendValue(planDefinitionId)
                .appendColumn(WorkoutEditorItemRepository.qualifyActivityColumn(ActivityTable.timestampColumn))
                .appendSeparator()
                .appendColumn(WorkoutEditorItemRepository.qualifyActivityColumn(ActivityTable.deletedColumn))
                .appendValue(0)
            .orderBy(
                WorkoutEditorItemRepository.qualifyActivityColumn(
                    ActivityTable.dayIdColumn
                ) + " ASC",
                WorkoutEditorItemRepository.qualifyActivityColumn(
                    ActivityTable.ordColumn
                ) + " ASC"
            )
            .build()

        // Each cursor row is turned into a WorkoutEditorActivityListItem by the repository's
        // mapper.
        return singleIoToMain(SelectDatabaseOperation(query).toSingle()
            .map(MapCursorToEntitiesFunction<WorkoutEditorActivityListItem>(repository.mapper))
            .map {
                // Groups the activities by day, keeping the order of the query
                val groupedByDay = linkedMapOf<Int, MutableList<ListItem>>()
                // A linked map keeps days in first-seen order, and since rows arrive sorted by day
                // id, the days end up ascending; rows with day ids 1, 1, 2 give {1: [a, b], 2:
                // [c]}.
                for (i in it.indices) {
                    val workoutEditorActivityListitem = it[i]
                    val dayId = workoutEditorActivityListitem.dayId
                    var dayActivities = mutableListOf<ListItem>()
                    if (groupedByDay.containsKey(dayId)) {
                        dayActivities = groupedByDay[dayId]!!
                    }
                    dayActivities.add(workoutEditorActivityListitem)
                    // Putting an existing key back keeps its first-insertion position in the
                    // linked map, so the day order is unaffected.
                    groupedByDay.put(dayId, dayActivities)
                }
                groupedByDay
            }
            .map {
                // Replacing the value of a key that is already present is not a structural change
                // to the LinkedHashMap, so writing while iterating here does not throw and the day
                // order stays the same.
                for ((key, value) in it) {
                    // The grouper receives CreateDorteNorItem as the factory for any
                    // linked item it builds from a day's list.
                    val result = dorteNorListItemGrouper.group(value, { item -> CreateDorteNorItem(item) })
                    it.put(key, result)
                }
                // The same map is returned, now holding each day's grouped items in place of its
                // raw activity list.
                it
            })
    }
}
