/*
 * Builds new, unsaved plans for the current user, either blank or copied from a stored plan. Both
 * public builders use Single.zip to combine the repository's next order number with a second
 * source, so a result comes only once both emit, and an error from either fails it. Each built
 * plan has no local or remote id and privacy MYSELF, counts as custom and mine, and starts dirty.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.R
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject
import rx.Single

class PlanDefinitionFactory @Inject constructor() {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    fun createNew(): Single<PlanDefinition> {
        // The first goal is the default, so an empty goal list makes the index throw inside the
        // zip and the Single fails.
        return Single.zip(planDefinitionRepository.findNextOrderForUser(), goalRetrieveInteractor.getGoals()) {
            planDefinitionOrder: Int, goals: List<Goal> ->
                val defaultGoal = goals[0]
                newPlanDefinition(planDefinitionOrder, defaultGoal)
        }
    }

    fun createCopyOf(planDefinition: PlanDefinition): Single<PlanDefinition> {
        // The plan is reloaded by local id, not copied from the argument; a plan without a local
        // id throws here, before any Single is built.
        val sourcePlan = planDefinitionRepository.findByLocalId(planDefinition.localId!!)
        return Single.zip(sourcePlan, planDefinitionRepository.findNextOrderForUser()) {
            foundPlanDefinition: PlanDefinition?, nextOrder: Int ->
                if (foundPlanDefinition != null) {
                    // The copy keeps the day names but gets no activity lists, and is not public,
                    // not circuit training, not deleted and has no club.
                    PlanDefinition(
                            null, null,
                            foundPlanDefinition.name,
                            Timestamp.now(),
                            nextOrder.toLong(),
                            foundPlanDefinition.thumbnail,
                            foundPlanDefinition.description,
                            foundPlanDefinition.difficulty,
                            foundPlanDefinition.duration,
                            foundPlanDefinition.goal,
                            Privacy.MYSELF,
                            foundPlanDefinition.equipment,
                            foundPlanDefinition.equipmentKeys,
                            foundPlanDefinition.dayNames,
                            foundPlanDefinition.isMissingActivityData,
                            foundPlanDefinition.repeat,
                            foundPlanDefinition.proOnly,
                            foundPlanDefinition.daysPerWeek,
                            true, false, true, false, null, false,
                            true,
                            mutableListOf()
                    )
                } else null
        }
    }

    fun newPlanDefinition(order: Int, defaultGoal: Goal): PlanDefinition {
        // The blank plan has one day with an empty name, repeat and days per week of 1, novice
        // difficulty, zero duration and no equipment.
        val defaultName = resourceRetriever.getString(R.string.workout_builder_default_name)
        return PlanDefinition(
                null, null,
                defaultName, Timestamp.now(),
                order.toLong(),
                null, "",
                Difficulty.NOVICE,
                0,
                defaultGoal,
                Privacy.MYSELF,
                null, null, listOf(""), false,
                1, false, 1, true, false, true, false,
                null, false,
                true, mutableListOf())
    }
}
