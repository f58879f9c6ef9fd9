package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single
import rx.functions.Func1

/**
 * Loads the activities of the plans and sets them as each plan's days: one list a day id, from day
 * 0, an empty list for a day without activities.
 */
class AddActivitiesToPlans(private val activityRepository: ActivityRepository) :
    Func1<List<PlanDefinition>, Single<List<PlanDefinition>>> {

    override fun call(plans: List<PlanDefinition>): Single<List<PlanDefinition>> {
        val localIds = plans.mapNotNull { it.localId }
        if (localIds.isEmpty()) return Single.just(plans)
        return activityRepository.findAllOfPlanDefinitions(localIds).map { activities ->
            val activitiesByPlan = activities.groupBy { it.workoutId }
            for (plan in plans) {
                val planActivities = activitiesByPlan[plan.localId].orEmpty()
                val dayCount = maxOf(plan.dayNames.size, (planActivities.maxOfOrNull { it.workoutDay ?: 0 } ?: -1) + 1)
                plan.days = List(dayCount) { day -> planActivities.filter { (it.workoutDay ?: 0) == day } }
            }
            plans
        }
    }
}
