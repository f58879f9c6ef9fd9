/*
 * Loads plan definitions for the workout browser and turns them into preview list items. Each
 * loader builds a WorkoutFilter, asks PlanDefinitionRepository for a plan-definition query, awaits
 * selectAsync, and hands the rows and a goal list to mapToListItems. The goal list only decides
 * whether a card can name its goal, so loaders that pass an empty list give cards without one. All
 * three injected fields must be set before any loader runs.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import javax.inject.Inject

class WorkoutPreviewRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper
    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * Both branches run the same query without an offset; goals are fetched only for signed-in
     * users, so signed-out cards never name a goal.
     */
    suspend fun getFilteredWorkoutItems(workoutFilter: WorkoutFilter, signedIn: Boolean): List<WorkoutPreviewListItem> {
        if (!signedIn) {
            val result = planDefinitionRepository.selectAsync(planDefinitionRepository.buildSelectQuery(workoutFilter, null, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION))
            return mapToListItems(result, emptyList())
        } else {
            val goals = goalRetrieveInteractor.getGoalsAsync()

            val result = planDefinitionRepository.selectAsync(planDefinitionRepository.buildSelectQuery(workoutFilter, null, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION))

            return mapToListItems(result, goals)
        }
    }

    /**
     * The same goals both restrict the query and label the cards, and searchOffset is forwarded
     * unchanged to the query builder.
     */
    suspend fun getWorkoutItemsByGoal(goals: List<Goal>, searchOffset: Int?): List<WorkoutPreviewListItem> {
        val workoutFilter = WorkoutFilter(goals = goals)
        val result = planDefinitionRepository.selectAsync(planDefinitionRepository.buildSelectQuery(workoutFilter, searchOffset, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION))

        return mapToListItems(result, goals)
    }

    suspend fun getWorkoutItemsCreatedByUser(): List<WorkoutPreviewListItem> {
        // Passes no goals to the mapper, so these cards show only the count and difficulty.
        val workoutFilter = WorkoutFilter(showOnlyCreatedByMe = true)

        val result = planDefinitionRepository.selectAsync(
                planDefinitionRepository.buildSelectQuery(workoutFilter, null, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION))

        return mapToListItems(result, emptyList())
    }

    /**
     * Plans without a localId are dropped because the mapper requires one; order is kept, and the
     * list is presized to result.size, an upper bound on the output.
     */
    fun mapToListItems(result: List<PlanDefinition>, goals: List<Goal>): ArrayList<WorkoutPreviewListItem> {
        return result
                .filter { it.localId != null }
                .mapTo(ArrayList(result.size)) { workoutPreviewListItemMapper.mapToListItem(it, goals) }
    }
}
