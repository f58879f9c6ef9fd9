package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Plans a workout (plan definition) for a user: stores a plan instance from the start day to the
 * end day and, on each day in between whose day of the week is in the day filters, the activities
 * of the workout's next day, the workout's days taken in turn.
 */
class ScheduleWorkoutInteractor @Inject constructor() {

    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * Gives the activities that were stored, in date order; none when no day of the range passes
     * the day filters (java.util.Calendar days of the week) or the workout has no activities.
     */
    suspend fun schedule(
        planDefinition: PlanDefinition,
        startTime: Timestamp,
        endTime: Timestamp,
        weight: UserWeight,
        dayFilters: Set<Int>,
    ): List<Activity> {
        val localId = planDefinition.localId
        val definition = if (planDefinition.days.all { it.isEmpty() } && localId != null) {
            planDefinitionRepository.findByLocalIdWithActivities(localId).await()
        } else {
            planDefinition
        }
        val workoutDays = definition.days.filter { it.isNotEmpty() }

        val firstDay = startTime.startOfDay()
        val lastDay = endTime.startOfDay()
        planInstanceDataMapper.insertOrUpdate(
            listOf(
                PlanInstance(
                    localId = null,
                    remoteId = null,
                    localPlanDefinitionId = definition.localId,
                    remotePlanDefinitionId = definition.remoteId,
                    userId = weight.userId,
                    startDate = firstDay,
                    endDate = lastDay,
                    deleted = false,
                    dirty = true
                )
            )
        )
        val planInstanceIds = PlanInstanceRepository.selectLocalId().await()
        if (workoutDays.isEmpty()) {
            return emptyList()
        }

        val scheduled = mutableListOf<Activity>()
        var workoutDayIndex = 0
        var day = firstDay
        while (!day.isAfter(lastDay)) {
            if (day.getDayOfWeek() in dayFilters) {
                val plannedFor = day.withTime(startTime.toCalendar().get(java.util.Calendar.HOUR_OF_DAY), 0, 0)
                workoutDays[workoutDayIndex % workoutDays.size].forEach { planActivity ->
                    val activity = activityFactory.createFromPlan(planActivity, 0L)
                    activity.workoutId = null
                    activity.workoutDay = null
                    activity.userId = weight.userId
                    activity.exportedTimestamp = plannedFor
                    activity.isToday = plannedFor.startOfDay().isSameAs(Timestamp.Factory.now().startOfDay())
                    activity.planInstanceLocalId = planInstanceIds.first
                    activity.planInstanceId = planInstanceIds.second
                    scheduled += activity
                }
                workoutDayIndex++
            }
            day = day.plusDays(1)
        }
        if (scheduled.isNotEmpty()) {
            activityDataMapper.insertActivities(scheduled).await()
        }
        return scheduled
    }
}
