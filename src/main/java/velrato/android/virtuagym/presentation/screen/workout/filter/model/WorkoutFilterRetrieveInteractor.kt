/*
 * Counts the workouts matching a filter by awaiting the repository's selectCount on the IO
 * dispatcher, so a main-thread caller can suspend while the query runs elsewhere.
 * planDefinitionRepository is field-injected and must be set first.
 */
package velrato.android.virtuagym.presentation.screen.workout.filter.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.extensions.await

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorkoutFilterRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun getWorkoutItemsCountByFilter(filter: WorkoutFilter) : Int {
        return withContext(Dispatchers.IO) {
            planDefinitionRepository
                    .selectCount(filter, 1)
                    .await()
        }
    }

}
