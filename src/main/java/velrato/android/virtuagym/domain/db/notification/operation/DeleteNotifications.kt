/*
 * Deletes each given notification's row by its remote id, with executeItem running once per item
 * through AsyncDatabaseListTransaction.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification

/**
 * Removes the notifications with the given remote ids.
 */
class DeleteNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction<Notification>(notifications) {

    /**
     * Returns delete's count of removed rows: 0 when no row has that remote id, and at most 1
     * because remote_id is UNIQUE.
     */
    override fun executeItem(item: Notification): Int =
        database.delete(NotificationTable.tableName, "${NotificationTable.remoteIdColumn} = ?", arrayOf(item.remoteId.toString()))
}
