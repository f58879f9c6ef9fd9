/*
 * Replaces one day's Health Connect activities: it loads the stored ones for that day and user,
 * hands them with the incoming activities and heart rates to the interactor, then stamps the last
 * sync time that HealthConnect.getLastSyncTimestamp reads.
 */
package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import kotlinx.coroutines.CoroutineScope

internal class HealthConnectActivitiesForDayReplacer(
    private val interactor: HealthConnectActivityInteractor,
    private val day: Timestamp,
    private val activities: List<Activity>,
    private val heartRatesPerActivity: List<List<HeartRate>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val oldActivities = interactor.activityRepository.findByExternalOriginOnDay(
            ExternalOrigin.HEALTH_CONNECT.technicalName,
            day,
            interactor.userDetails.getUserId(),
            true
        )
        // A fresh mutable copy, so the interactor can change it without touching the constructor's
        // list.
        val newActivitiesAndSessions = ArrayList(activities)
        interactor.applyHealthConnectDatabaseChanges(newActivitiesAndSessions, oldActivities, heartRatesPerActivity)

        // fails when the Health Connect connection was not injected
        interactor.healthConnect
        // Written only after the changes are applied; if that call throws, the previous sync time
        // stays.
        VelratoAppBase.getPrefs().putLong(Timestamp.now().toMillis(), "health_connect.last_sync")
    }
}
