package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import javax.inject.Inject
import rx.Single

/**
 * The member's own workouts: how many there are (the creator filter shows, and a free member may
 * create one, by this count) and the factory that creates a new one.
 */
class WorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    fun retrieveWorkoutCount(): Single<Int> =
        planDefinitionRepository.selectCount(WorkoutFilter(showOnlyCreatedByMe = true), 1)
}
