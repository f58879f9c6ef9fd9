/*
 * Deletes a plan instance's data at three scopes: a single day, a day onward, or the whole
 * instance. Each public method switches to Dispatchers.IO, loads the activities in scope, then
 * runs independent steps concurrently with async and waits on them with awaitAll. If any step
 * throws, its siblings are cancelled and the exception leaves withContext. The single-day and
 * day-onward paths share deleteDataOfPlan, which marks activities deleted and then recomputes the
 * instance's times. Dependencies are field-injected, so they must be set before any method is
 * called.
 */
package velrato.android.activity_core.domain.db.planinstance

import androidx.core.util.Pair
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDeletedByPlanInstance
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class DeletePlanInstanceInteractor @Inject constructor() {

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var planInstanceDurationInteractor: PlanInstanceDurationInteractor

    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository

    private suspend fun deleteDataOfPlan(
        activitiesToDelete: List<Activity>,
        planInstanceId: Long,
        activityScheduledUserId: Long,
    ) {
        // Activities are marked one at a time. An empty list marks nothing, but the time update
        // below still runs.
        activitiesToDelete.forEach { activityDataMapper.markAsDeletedAsync(it) }
        // The start and end times are recomputed after its activities are marked deleted; a plan
        // instance left without activities is marked deleted itself.
        planInstanceDurationInteractor.updateStartAndEndTimes(
            Pair.create(
                planInstanceId,
                activityScheduledUserId,
            ),
            shouldDeleteEmptyPlanInstance = true,
        )
    }

    /**
     * Only the plan's activities on the day of timestamp are affected, filtered by both the
     * scheduled user and the current user's id.
     */
    suspend fun deletePlanInstanceFromDay(
        planInstanceId: Long,
        activityScheduledUserId: Long,
        timestamp: Timestamp,
        planInstanceGuid: String?,
    ) = withContext(Dispatchers.IO) {
        awaitAll(
            async {
                // A null guid makes this job a no-op. Otherwise the session with that guid is
                // marked completed, not deleted.
                planInstanceGuid?.let { trainingSessionGuid ->
                    TrainingSessionInteractor.markTrainingSessionCompletedByGuid(trainingSessionGuid)
                }
            },
            async {
                deleteDataOfPlan(
                    activityRepository.findAllActivitiesInPlanOnDay(
                        timestamp,
                        planInstanceId,
                        activityScheduledUserId,
                        userDetails.userId,
                    ),
                    planInstanceId,
                    activityScheduledUserId,
                )
            },
        )
    }

    suspend fun deletePlanInstanceFromDayAndFuture(
        planInstanceId: Long,
        activityScheduledUserId: Long,
        timestamp: Timestamp,
        planInstanceGuid: String?,
    ) = withContext(Dispatchers.IO) {
        // The activities are fetched once, outside the jobs, so training-session deletion and
        // deleteDataOfPlan work on the same list.
        val activitiesToDelete = activityRepository.findActivitiesFrom(
            timestamp,
            planInstanceId,
            activityScheduledUserId,
            userDetails.userId,
        )

        awaitAll(
            async {
                TrainingSessionInteractor.deleteTrainingSessionsOfActivities(
                    activitiesToDelete,
                )
            },
            async {
                deleteDataOfPlan(
                    activitiesToDelete,
                    planInstanceId,
                    activityScheduledUserId,
                )
            },
            async {
                planInstanceGuid?.let { trainingSessionGuid ->
                    TrainingSessionInteractor.markTrainingSessionCompletedByGuid(trainingSessionGuid)
                }
            },
        )
    }

    suspend fun deletePlanInstanceWithActivities(
        planInstanceId: Long,
        activityScheduledUserId: Long,
        planInstanceGuid: String?,
    ) = withContext(Dispatchers.IO) {
        // The !! throws if no plan instance has this local id, and it does so before anything is
        // deleted.
        val planInstance = planInstanceRepository.findPlanInstanceByLocalId(planInstanceId)!!
        // Starting from the instance's own date covers its activities from that day on. This list
        // only drives training-session deletion, while job2 marks activities by plan instance id.
        val activitiesToDelete = activityRepository.findActivitiesFrom(
            planInstance.date,
            planInstanceId,
            activityScheduledUserId,
            userDetails.userId,
        )

        val job1 = async {
            // The instance is marked deleted directly here, whereas the other two paths remove it
            // only through updateStartAndEndTimes once it has no activities left.
            planInstanceDataMapper.markDeleted(planInstanceId)
        }

        val job2 = async {
            MarkActivitiesDeletedByPlanInstance(
                planInstanceId,
                activityScheduledUserId,
            ).execute()
        }

        val job3 = async {
            TrainingSessionInteractor.deleteTrainingSessionsOfActivities(
                activitiesToDelete,
            )
        }

        val job4 = async {
            planInstanceGuid?.let { trainingSessionGuid ->
                TrainingSessionInteractor.markTrainingSessionCompletedByGuid(trainingSessionGuid)
            }
        }

        // All four jobs share this coroutine scope, so awaitAll returns only after each one
        // finishes.
        awaitAll(job1, job2, job3, job4)
    }
}
