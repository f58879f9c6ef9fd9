package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.await
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult

/**
 * Saves the activities picked in the browser, one new activity per picked definition: on a day
 * for each given user (taking the values of the user's last done activity of that definition),
 * on a plan instance's day, or on a workout's day.
 */
class ActivityMultipleSaveInteractor {

    lateinit var activityFactory: ActivityFactory
    lateinit var activityDataMapper: ActivityDataMapper
    lateinit var userDetails: UserDetails

    suspend fun saveActivities(
        userWeights: List<UserWeight>,
        remoteIds: List<Long>,
        timestamp: Timestamp,
        planInstanceIds: Pair<Long, Long>?,
    ): List<Activity> {
        val activities = userWeights.flatMap { weight ->
            activityFactory.createNewForDayByRemoteIds(weight, remoteIds, timestamp).mapNotNull { it.activity }
        }
        planInstanceIds?.let { ids ->
            activities.forEach {
                it.planInstanceLocalId = ids.first
                it.planInstanceId = ids.second
            }
        }
        activityDataMapper.insertActivities(activities).await()
        return activities
    }

    /** For the signed-in user, on the given day. */
    suspend fun save(selection: ActivityBrowserResult.Selection, date: Timestamp): List<Activity> =
        saveActivities(listOf(userDetails.getUserWeight()), selection.selectedIds, date, null)

    /** For the signed-in user, on the given day of a plan instance (local id, remote id). */
    suspend fun saveToPlanInstance(
        selection: ActivityBrowserResult.Selection,
        date: Timestamp,
        planInstanceIds: Pair<Long, Long>,
    ): List<Activity> = saveActivities(listOf(userDetails.getUserWeight()), selection.selectedIds, date, planInstanceIds)

    /** On a day of a workout that is being edited. */
    suspend fun saveActivities(remoteIds: List<Long>, planDefinitionId: Long, dayNumber: Int): List<Activity> {
        val activities = activityFactory.createNewForWorkout(remoteIds, planDefinitionId, dayNumber).mapNotNull { it.activity }
        activityDataMapper.insertActivities(activities).await()
        return activities
    }
}
