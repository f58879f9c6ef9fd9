package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

/**
 * Writes the notifications, replacing any row with the same remote id.
 */
class ReplaceNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction<Notification>(notifications) {

    // Set by the database operation component; a new mapper serves callers that don't inject.
    @JvmField
    var notificationMapper = NotificationMapper()

    override fun executeItem(item: Notification): Int {
        val rowId = database.replace(NotificationTable.tableName, null, notificationMapper.toContentValues(item))
        return if (rowId > 0) 1 else 0
    }
}
