/*
 * Builds or refreshes one day's steps activity from Health Connect step records: it sums the steps
 * of records lying wholly within the day, then updates the stored steps activity, returns it
 * unchanged, or creates a new one.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.records.StepsRecord
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import kotlinx.coroutines.CoroutineScope

internal class StepsActivityForDayCreator(
    private val interactor: HealthConnectActivityInteractor,
    private val day: Timestamp,
    private val records: List<StepsRecord>
) : suspend (CoroutineScope) -> Activity? {

    override suspend fun invoke(scope: CoroutineScope): Activity? {
        val todayActivity = interactor.activityRepository.findStepsActivityOnDay(
            interactor.getUserDetails().getUserId(),
            day
        )
        // A record must start at or after midnight and end by endOfDay; one from 23:30 to 00:30 is
        // dropped, so records of 1200 steps and that 500 give 1200.
        val todaysRecords = records.filter {
            it.startTime.toEpochMilli() >= day.withTime(0, 0, 0).toMillis() &&
                    it.endTime.toEpochMilli() <= day.endOfDay().toMillis()
        }
        val stepCount = todaysRecords.sumOf { it.count }
        if (stepCount > 0L && todayActivity != null) {
            todayActivity.steps = stepCount.toInt()
            todayActivity.markAsModified()
            return todayActivity
        }
        // With no steps, the stored activity, possibly null, comes back untouched, so no empty
        // activity is created.
        if (stepCount <= 0L) {
            return todayActivity
        }
        val weight = interactor.getUserDetails().getUserWeight()
        val info = interactor.activityFactory.createNewForDay(ActivityFactory.STEPS_DEFINITION_ID, day, false, null, weight)
        val newActivity = info.activity!!
        newActivity.steps = stepCount.toInt()
        newActivity.externalId = "google-fit-steps"
        newActivity.externalOrigin = ExternalOrigin.HEALTH_CONNECT
        newActivity.duration = Duration.DEFAULT
        // Only an activity not in the future is marked done; one for a future day stays open.
        if (!newActivity.timestamp!!.isInFuture()) {
            newActivity.markAsDone()
        }
        return newActivity
    }
}
