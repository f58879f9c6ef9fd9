/*
 * Loads the workouts shown on the club workouts card. It reads at most ten non-deleted plan
 * definitions, ranked with the user's own workouts first. Each row is mapped to a preview list
 * item, and the result is emitted on the main thread.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.toMainThreadSingle
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import rx.Single
import javax.inject.Inject

class WorkoutsCardRetrieveInteractor @Inject constructor() {
    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    fun getAllWorkoutItems() : Single<List<WorkoutPreviewListItem>> {
        val queryBuilder = SqlQueryBuilder()
        // own_workouts is 1 only when clubId is null and isCustom is 1. For example, a custom plan
        // with no club sorts before any club plan. Among the remaining rows, higher clubId values
        // come first, and rows with a null clubId sort last because SQLite treats NULL as the
        // smallest value under DESC. Ties are broken by ord and then by name. Every item is mapped
        // with an empty second list.
        return planDefinitionRepository.selectToEntities(queryBuilder.select(*arrayOf("*", "CASE WHEN (" + PlanDefinitionTable.clubId + " IS null AND " + PlanDefinitionTable.isCustom + " = 1) THEN 1 ELSE 0 END AS own_workouts")).from(PlanDefinitionTable.tableName).where(PlanDefinitionTable.deleted).equalTo(0).orderBy(*arrayOf("own_workouts DESC", PlanDefinitionTable.clubId + " DESC", "ord ASC", PlanDefinitionTable.name + " ASC")).limit(10).build()).map { planDefinitions -> planDefinitions.map { planDefinition -> workoutPreviewListItemMapper.mapToListItem(planDefinition, emptyList()) } }.toMainThreadSingle()
    }
}
