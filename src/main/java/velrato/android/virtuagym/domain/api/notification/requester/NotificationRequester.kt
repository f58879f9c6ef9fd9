/*
 * Fetches notifications changed since the stored sync time and maps them to Notification models;
 * this class reads the stored time but does not update it.
 */
package velrato.android.virtuagym.domain.api.notification.requester

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

/** Gets the notifications that changed since the last notification sync. */
open class NotificationRequester @Inject constructor() {

    /**
     * Converts the JSON list in the last step.
     */
    @Inject
    lateinit var notificationMapper: NotificationMapper

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    /** An HTTP error is thrown, so the sync fails and keeps its timestamp. */
    open suspend fun requestNotifications(): List<Notification> {
        // The stored value is read as milliseconds and passed to the API as seconds.
        val lastSync = Timestamp.fromMillis(VelratoAppBase.syncPrefs.getLong(SyncTimestampTracker.Options.NOTIFICATION.key))
        val response = fitnessApiClient.getNotificationApi().getNotifications(lastSync.getSeconds())
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        // A missing body or result maps to an empty list.
        return notificationMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
