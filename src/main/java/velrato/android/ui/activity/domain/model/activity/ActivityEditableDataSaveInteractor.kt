package velrato.android.ui.activity.domain.model.activity

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.await

/**
 * Stores what the activity editor gives back: a new activity of the edited definition (on a day,
 * a plan instance's day or a workout's day, for one or several users), or the changes to the
 * activity it was opened on. Calories left empty are worked out for the user's weight.
 */
class ActivityEditableDataSaveInteractor {

    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    lateinit var activityDataMapper: ActivityDataMapper
    lateinit var activityFactory: ActivityFactory
    lateinit var activityRepository: ActivityRepository

    private fun Activity.applyEdits(data: ActivityEditableData) {
        sets = data.sets.toMutableList()
        setType = data.setType
        duration = data.duration
        restPeriodAfterExercise = data.restPeriodAfterExercise
        distance = data.distance
        speed = data.speed
        data.kcal?.let { calories = it.value.toInt() }
        description = data.workoutNote
        coachMessage = data.personalNote
        isDone = data.isDone
        rpe = data.rpe
    }

    private suspend fun insert(activity: Activity): Activity {
        activityDataMapper.insertActivities(listOf(activity)).await()
        return activity
    }

    /** Writes the edited values into the stored activity the editor was opened on. */
    fun update(data: ActivityEditableData): Single<Activity> =
        activityRepository.findByLocalIdSingle(data.info.activityLocalId!!).flatMap { activity ->
            activity.applyEdits(data)
            activity.markAsModified()
            activityDataMapper.updateActivity(activity).map { activity }
        }

    fun updateActivity(data: ActivityEditableData) = update(data)

    fun saveEditableData(data: ActivityEditableData) = update(data)

    /** A new activity on the day of [timestamp] for the user of [weight]. */
    suspend fun saveActivity(data: ActivityEditableData, timestamp: Timestamp, weight: UserWeight, bodyMetricData: Any?): Activity {
        val info: ActivityInfo = activityFactory.createNewForDay(data.definition.remoteId, timestamp, false, null, weight)!!
        val activity = info.activity!!
        activity.applyEdits(data)
        if (data.kcal == null) {
            activity.calories = activityCalorieCalculator.calculateCalories(info, weight)
        }
        return insert(activity)
    }

    suspend fun saveEditableData(editableData: ActivityEditableData, date: Timestamp, weight: UserWeight, bodyMetricData: Any?) =
        saveActivity(editableData, date, weight, bodyMetricData)

    suspend fun save(editableData: ActivityEditableData, dayStamp: Timestamp, weight: Weight, bodyMetricData: Any?): Activity {
        val userWeight = UserWeight(activityFactory.userDetails.getUserId().toLong(), weight.value, weight.unit)
        return saveActivity(editableData, dayStamp, userWeight, bodyMetricData)
    }

    /** A new activity today, for the signed-in user. */
    suspend fun save(data: ActivityEditableData): Activity =
        saveActivity(data, data.flowConfig.timestamp ?: Timestamp.now(), activityFactory.userDetails.getUserWeight(), null)

    /** A new activity on a plan instance's day, given as (local id, remote id). */
    suspend fun saveToPlanInstance(data: ActivityEditableData, planInstanceIds: Pair<Long, Long>): Activity {
        val info = activityFactory.createNewForDay(
            data.definition.remoteId,
            data.info.plannedFor ?: data.flowConfig.timestamp ?: Timestamp.now(),
            false,
            null,
            activityFactory.userDetails.getUserWeight()
        )!!
        val activity = info.activity!!
        activity.applyEdits(data)
        if (data.kcal == null) {
            activity.calories = activityCalorieCalculator.calculateCalories(info, activityFactory.userDetails.getUserWeight())
        }
        activity.planInstanceLocalId = planInstanceIds.first
        activity.planInstanceId = planInstanceIds.second
        return insert(activity)
    }

    /** The same new activity for each given user, each with calories for that user's weight. */
    suspend fun saveActivityForUsers(userWeights: List<UserWeight>, data: ActivityEditableData, timestamp: Timestamp): List<Activity> =
        userWeights.map { saveActivity(data, timestamp, it, null) }

    /** A new activity on a day of a workout that is being edited. */
    suspend fun saveActivity(data: ActivityEditableData, planDefinitionId: Long, dayNumber: Int): Activity {
        val activity = activityFactory.createNewForWorkout(data.definition.remoteId, planDefinitionId, dayNumber).activity!!
        activity.applyEdits(data)
        return insert(activity)
    }
}
