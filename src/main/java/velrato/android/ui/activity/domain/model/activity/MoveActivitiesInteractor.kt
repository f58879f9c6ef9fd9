package velrato.android.ui.activity.domain.model.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Moves logged or planned activities to another day: each gets the new date, its calories for the
 * user's current weight and a dirty flag, so that the next sync sends it.
 */
class MoveActivitiesInteractor @Inject constructor() {

    @Inject
    lateinit var database: SQLiteDatabase

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Moves the activities to [day] as plain diary entries, out of any plan. With a
     * [trainingSessionGuid] (neither null nor empty), their training session moves to that day too.
     */
    suspend fun moveToDay(activityIds: List<Long>, day: Timestamp, trainingSessionGuid: String?): List<Activity> {
        val moved = move(activityIds, day) { activity ->
            activity.workoutId = null
            activity.planDefinitionId = null
            activity.planInstanceId = null
            activity.planInstanceLocalId = null
            activity.workoutDay = null
            activity.planDayIndex = null
        }
        if (!trainingSessionGuid.isNullOrEmpty()) {
            TrainingSessionInteractor.moveTrainingSessionByGuid(trainingSessionGuid, day.toDate())
        }
        return moved
    }

    suspend fun moveActivities(activityIds: List<Long>, moveTo: Timestamp, trainingSessionGuid: String?): List<Activity> =
        moveToDay(activityIds, moveTo, trainingSessionGuid)

    /** Moves the activities to [day] of the plan instance [planInstanceLocalId], as its day [dayId]. */
    suspend fun moveToPlanDay(activityIds: List<Long>, day: Timestamp, planInstanceLocalId: Long, dayId: Long): List<Activity> =
        move(activityIds, day) { activity ->
            activity.planInstanceLocalId = planInstanceLocalId
            activity.workoutDay = dayId.toInt()
            activity.planDayIndex = dayId.toInt()
        }

    /** Moves the activities of a planned workout to [moveTo], keeping them in their plan. */
    suspend fun movePlanActivities(
        activityIds: List<Long>,
        moveTo: Timestamp,
        planDefinitionLocalId: Long,
        planInstanceLocalId: Long
    ): List<Activity> = move(activityIds, moveTo) { activity ->
        activity.workoutId = planDefinitionLocalId
        activity.planInstanceLocalId = planInstanceLocalId
    }

    private suspend fun move(activityIds: List<Long>, day: Timestamp, relink: (Activity) -> Unit): List<Activity> {
        if (activityIds.isEmpty()) return emptyList()
        val weight = activityCalorieCalculator.getUserDetails().getUserWeight()
        return activityInfoRepository.getActivityInfos(activityIds).mapNotNull { info ->
            val activity = info.activity ?: return@mapNotNull null
            activity.exportedTimestamp = day
            relink(activity)
            activity.calories = activityCalorieCalculator.calculateCalories(info, weight)
            activity.markAsDirty()
            activityDataMapper.updateByLocalIdAsync(activity)
            activity
        }
    }
}
