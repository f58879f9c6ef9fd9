/*
 * Downloads notifications and applies them to the local database when subscribed as an Rx Single.
 * call reads the last notification sync time from the sync prefs and requests the list. A
 * non-empty result is split into notifications to replace and to delete. A failure in the request
 * or database steps goes to OnSyncError and ends the run. Otherwise an
 * OnSuccessUpdateSyncTimestamp, built with the subscriber and the NOTIFICATION option, runs
 * logElapsedTime.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.operation.DeleteNotifications
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.sync.timestamptracker.OnSuccessUpdateSyncTimestamp
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import rx.Single
import rx.SingleSubscriber

class DownloadNotifications @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    internal lateinit var requester: NotificationRequester

    @Inject
    internal lateinit var dataMapper: NotificationDataMapper

    /**
     * Partitions by shouldBeDeleted: given A flagged for deletion and B not, A goes to
     * DeleteNotifications and B to ReplaceNotifications.
     */
    private suspend fun insertOrDeleteNotifications(notifications: List<Notification>, firstSync: Boolean) {
        val toDelete = mutableListOf<Notification>()
        val toReplace = mutableListOf<Notification>()

        for (notification in notifications) {
            if (notification.shouldBeDeleted) {
                toDelete.add(notification)
            } else {
                toReplace.add(notification)
            }

            // On the first sync, every notification is marked as read and displayed
            if (firstSync) {
                // The flags are set on the same objects already added to the lists, so the
                // replaced notifications are stored with them set.
                notification.isRead = true
                notification.displayed = true
            }
        }

        // Replace is awaited before delete starts, and an error from either one propagates to the
        // catch in call.
        ReplaceNotifications(toReplace).toSingle().await()
        DeleteNotifications(toDelete).toSingle().await()
    }

    override fun call(subscriber: SingleSubscriber<in Number>) {
        runBlocking {
            val syncTimestamp = SyncTimestampTracker.Options.NOTIFICATION
            val key = syncTimestamp.key
            val lastSyncTime = Timestamp.fromMillis(VelratoAppBase.getSyncPrefs().getLong(key)).getMillis()

            try {
                val notifications = requester.requestNotifications()
                if (!notifications.isEmpty()) {
                    // A stored time of 0 counts as the first sync, so every downloaded
                    // notification is then marked read and displayed.
                    val firstSync = lastSyncTime == 0L
                    insertOrDeleteNotifications(notifications, firstSync)
                }
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
                // Returning here keeps the success step from running after an error was reported.
                return@runBlocking
            }

            try {
                OnSuccessUpdateSyncTimestamp(
                    subscriber,
                    "notifications downloaded",
                    SyncTimestampTracker.Options.NOTIFICATION
                ).logElapsedTime()
            } catch (e: Throwable) {
                OnSyncError(subscriber).call(e)
            }
        }
    }
}
