package velrato.android.ui.activity.presentation.screen.workout.detail.model

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func2

@StabilityInferred(parameters = 0)
class CopyWorkoutInteractor @Inject constructor() {

    @Inject lateinit var planDefinitionFactory: PlanDefinitionFactory
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Nothing happens until the returned Single is subscribed.
     */
    fun copyWorkout(planDefinition: PlanDefinition): Single<PlanDefinition> {
        return Single.create(CopyPlanAndActivitiesAndInsert(planDefinition))
    }

    /**
     * Each subscription copies and inserts a new plan, so subscribing twice creates two copies.
     */
    inner class CopyPlanAndActivitiesAndInsert constructor(val toCopyPlanDefinition: PlanDefinition): Single.OnSubscribe<PlanDefinition> {

        var copiedPlanDefinition: PlanDefinition? = null

        @Suppress("UNCHECKED_CAST")
        override fun call(subscriber: SingleSubscriber<in PlanDefinition>) {
            // Copy and insert the plan definition.
            // Store the copied plan definition.
            val createdPlanDefinition = planDefinitionFactory.createCopyOf(toCopyPlanDefinition)
                    .flatMap { InsertPlanAction().call(it) as Single<PlanDefinition> }
                    .map {
                        // Set as a side effect so the final map can return the inserted copy; zip
                        // and the later flatMap only pass on activity lists, not the plan.
                        copiedPlanDefinition = it
                        it
                    }

            // Create a copy Activity of each of the baseActivities and link them to the copiedPlanDefinition and insert them.
            Single.zip(createdPlanDefinition, activityRepository.findAllByRemoteId(toCopyPlanDefinition.id!!), CreateActivityCopies())
                    .flatMap { activityDataMapper.insertActivities(it) }
                    .map { copiedPlanDefinition }
                    .subscribe(subscriber as SingleSubscriber<in PlanDefinition?>)
        }

        inner class CreateActivityCopies : Func2<PlanDefinition, List<Activity>, List<Activity>> {
            /**
             * An empty activity list gives an empty copy list, and the plan is still copied.
             */
            override fun call(planDefinition: PlanDefinition, baseActivities: List<Activity>): MutableList<Activity> {
                val planDefinitionId = planDefinition.id
                return baseActivities.map {
                    // Uses the inserted copy's id, so the copy must have been inserted and given
                    // an id before this runs; the copied plan is not linked until then.
                    activityFactory.createFromPlan(it, planDefinitionId!!)
                }.toMutableList()
            }

        }
    }
}
