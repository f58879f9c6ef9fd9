package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

/**
 * Removes the member's notifications and their sync time, and drops the push token, so that the
 * device gets no more pushes for the member who logged out (the next login registers anew).
 */
class NotificationCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(NotificationTable.tableName, null, null)
        }.execute()
        VelratoAppBase.syncPrefs.clearLastSync(SyncTimestampTracker.Options.NOTIFICATION.key)
        deviceRegistrationDataMapper.deleteToken()
    }
}
