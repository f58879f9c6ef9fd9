package velrato.android.virtuagym.domain.db.notification

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import javax.inject.Inject

/**
 * Reads the stored notifications.
 */
class NotificationRepository @Inject constructor() {

    @Inject
    lateinit var mapper: NotificationMapper

    /**
     * The number of unread notifications that lead to the given deep link, e.g. a group's
     * "virtuagym://app.virtuagym.com/fitness/group/12"; this is the badge count of that item.
     */
    suspend fun getNotificationCount(deeplinkUrl: String): Int {
        val query = SqlQueryBuilder()
            .selectCount()
            .from(NotificationTable.tableName)
            .where(NotificationTable.deeplinkUrlColumn).equalTo(deeplinkUrl)
            .and(NotificationTable.isReadColumn).equalTo(0)
            .build()
        return SelectDatabaseOperation(query).executeAsync().use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    /** The number of unread notifications, the badge of the notification center. */
    suspend fun getUnreadCount(): Int {
        val query = SqlQueryBuilder()
            .selectCount()
            .from(NotificationTable.tableName)
            .where(NotificationTable.isReadColumn).equalTo(0)
            .build()
        return SelectDatabaseOperation(query).executeAsync().use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    /**
     * Every stored notification, newest first.
     */
    suspend fun findAll(): List<Notification> {
        val query = SqlQueryBuilder()
            .selectAllFrom(NotificationTable.tableName)
            .orderBy("${NotificationTable.timestampColumn} DESC")
            .build()
        return SelectDatabaseOperation(query).executeAsync().use { cursor ->
            val notifications = ArrayList<Notification>()
            while (cursor.moveToNext()) {
                notifications.add(mapper.fromCursor(cursor))
            }
            notifications
        }
    }
}
