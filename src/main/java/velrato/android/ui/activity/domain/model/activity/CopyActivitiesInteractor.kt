package velrato.android.ui.activity.domain.model.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import java.util.UUID
import javax.inject.Inject

/**
 * Copies logged or planned activities to another day (or days) of the current user: each copy is a
 * new, unsynced row with a new guid, not done, appended to the end of that day's list.
 */
class CopyActivitiesInteractor @Inject constructor() {

    @Inject
    lateinit var database: SQLiteDatabase

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Copies the activities to [copyTo] as plain diary entries. With [asTrainingSession] the copies
     * form a new training session on that day.
     */
    suspend fun copyActivities(activityIds: List<Long>, copyTo: Timestamp, asTrainingSession: Boolean): List<Activity> =
        copyToDate(activityRepository.findByLocalIdsAsync(activityIds), copyTo, asTrainingSession)

    /** Copies the activities of a planned workout to [copyTo], linked to the same plan. */
    suspend fun copyPlanActivities(
        activityIds: List<Long>,
        copyTo: Timestamp,
        planDefinitionLocalId: Long,
        planInstanceLocalId: Long
    ): List<Activity> = copy(activityRepository.findByLocalIdsAsync(activityIds), copyTo) { copy ->
        copy.workoutId = planDefinitionLocalId
        copy.planInstanceLocalId = planInstanceLocalId
    }

    /** Copies the activities, with their plan links, to each of [planDays]. */
    suspend fun copyToPlanDays(activityIds: List<Long>, planDays: List<Timestamp>): List<Activity> {
        val activities = activityRepository.findByLocalIdsAsync(activityIds)
        return planDays.flatMap { day -> copy(activities, day) {} }
    }

    /** Copies the activities to [toDate] out of any plan; with [asTrainingSession] as a new session. */
    suspend fun copyToDate(activities: List<Activity>, toDate: Timestamp, asTrainingSession: Boolean): List<Activity> {
        val copies = copy(activities, toDate) { copy ->
            copy.workoutId = null
            copy.planDefinitionId = null
            copy.planInstanceId = null
            copy.planInstanceLocalId = null
            copy.workoutDay = null
            copy.planDayIndex = null
        }
        if (asTrainingSession && copies.isNotEmpty()) {
            TrainingSessionInteractor.createTrainingSession(userDetails.getUserId(), toDate.toDate(), copies.mapNotNull { it.localId })
        }
        return copies
    }

    /** Copies the activities to [toDate] of the plan instance [planInstanceLocalId] of plan [planId]. */
    suspend fun copyToPlanInstance(activities: List<Activity>, toDate: Timestamp, planInstanceLocalId: Long, planId: Long): List<Activity> =
        copy(activities, toDate) { copy ->
            copy.planInstanceLocalId = planInstanceLocalId
            copy.planDefinitionId = planId
        }

    /** Copies the activities on their own day and adds the copies to the training session [trainingSessionGuid]. */
    suspend fun copyToTrainingSession(activities: List<Activity>, trainingSessionGuid: String): List<Activity> {
        val copies = activities.groupBy { it.exportedTimestamp ?: it.timestamp }
            .flatMap { (day, ofDay) -> copy(ofDay, day) {} }
        if (copies.isNotEmpty()) {
            TrainingSessionInteractor.addActivitiesToTrainingSession(copies.mapNotNull { it.localId }, trainingSessionGuid)
        }
        return copies
    }

    private suspend fun copy(activities: List<Activity>, day: Timestamp, relink: (Activity) -> Unit): List<Activity> {
        if (activities.isEmpty()) return emptyList()
        val userId = userDetails.getUserId().toLong()
        var order = activityRepository.findNextOrderForDayAsync(userId, day)
        return activities.map { source ->
            val copy = Activity(
                serverId = null, localId = null, definitionId = source.definitionId, userId = userId,
                restPeriod = source.restPeriod, intensity = source.intensity, duration = source.duration,
                isToday = day.isToday(), calories = source.calories, speed = source.speed, distance = source.distance,
                incline = source.incline, gradient = source.gradient, workoutId = source.workoutId, name = source.name,
                workoutDay = source.workoutDay, order = order++, exportedTimestamp = day.copy(), timestamp = Timestamp.now(),
                sets = source.sets.map { it.copy() }.toMutableList(), setType = source.setType,
                description = source.description, coachMessage = source.coachMessage, rpe = null,
                exerciseGroupId = source.exerciseGroupId, isDone = false, guid = UUID.randomUUID().toString(),
                pairId = source.pairId, externalId = null, isSynced = true, deleted = false,
                fieldTypes = source.fieldTypes, activityCategory = source.activityCategory
            )
            copy.planInstanceId = source.planInstanceId
            copy.planInstanceLocalId = source.planInstanceLocalId
            copy.planDefinitionId = source.planDefinitionId
            copy.planDayIndex = source.planDayIndex
            relink(copy)
            activityDataMapper.insertActivity(copy)
            copy
        }
    }
}
