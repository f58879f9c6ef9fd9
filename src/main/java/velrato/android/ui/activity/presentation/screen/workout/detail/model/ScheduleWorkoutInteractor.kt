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
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Schedules a workout (plan definition) for a user: a new plan instance from [startTime] till
 * [endTime], and on each day of that range whose day of the week is in the filter the activities of
 * the plan's next workout day, the workout days taken in turn.
 */
class ScheduleWorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * [dayFilters] holds Calendar.DAY_OF_WEEK values. Gives the activities that were added, in day
     * order; none when no day of the range passes the filter or the plan has no activities.
     */
    suspend fun schedule(
        planDefinition: PlanDefinition,
        startTime: Timestamp,
        endTime: Timestamp,
        weight: UserWeight,
        dayFilters: Set<Int>,
    ): List<Activity> = withContext(Dispatchers.IO) {
        val days = planDefinition.days.ifEmpty {
            planDefinition.localId?.let { planDefinitionRepository.findByLocalIdWithActivities(it).toBlocking().value().days }
                .orEmpty()
        }.filter { it.isNotEmpty() }
        val workoutId = planDefinition.localId ?: return@withContext emptyList()

        val first = startTime.withTime(0, 0, 0)
        val last = endTime.withTime(0, 0, 0)
        val instance = PlanInstance(
            localId = null, remoteId = null, localPlanDefinitionId = workoutId, remotePlanDefinitionId = planDefinition.remoteId,
            userId = weight.userId, startDate = first, endDate = last, deleted = false, dirty = true
        )
        planInstanceDataMapper.insertOrUpdate(listOf(instance))
        val instanceLocalId = PlanInstanceRepository.selectLocalId().toBlocking().value().first

        val scheduled = ArrayList<Activity>()
        if (days.isEmpty()) return@withContext scheduled
        var nextDay = 0
        var day = first
        while (!day.isAfter(last)) {
            if (day.getDayOfWeek() in dayFilters) {
                for (planActivity in days[nextDay % days.size]) {
                    val activity = activityFactory.createFromPlan(planActivity, workoutId)
                    activity.userId = weight.userId
                    activity.exportedTimestamp = day.copy()
                    activity.isToday = day.isToday()
                    activity.planInstanceLocalId = instanceLocalId
                    activity.planDefinitionId = planDefinition.remoteId
                    activity.planDayIndex = nextDay % days.size + 1
                    scheduled += activity
                }
                nextDay++
            }
            day = day.plusDays(1)
        }
        activityDataMapper.insertActivities(scheduled).toBlocking().value()
        scheduled
    }
}
