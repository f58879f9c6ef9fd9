package velrato.android.virtuagym.domain.model.notification

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import javax.inject.Inject

/**
 * Maps notifications to and from rows of the notification table.
 */
class NotificationMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<Notification>, Mapper.CursorMapper<Notification> {

    override fun toContentValues(entity: Notification) = ContentValues().apply {
        put(NotificationTable.remoteIdColumn, entity.remoteId)
        put(NotificationTable.textColumn, entity.text)
        put(NotificationTable.imageUrlColumn, entity.imageUrl)
        put(NotificationTable.deeplinkUrlColumn, entity.deeplinkUrl)
        put(NotificationTable.timestampColumn, entity.timestamp.getMillis())
        put(NotificationTable.isReadColumn, if (entity.isRead) 1 else 0)
        put(NotificationTable.displayedColumn, if (entity.displayed) 1 else 0)
        put(NotificationTable.syncedColumn, if (entity.isSynced) 1 else 0)
        put(NotificationTable.dirtyColumn, if (entity.isDirty) 1 else 0)
    }

    override fun fromCursor(cursor: Cursor) = Notification(
        remoteId = CursorHelper.getLong(cursor, NotificationTable.remoteIdColumn),
        text = CursorHelper.getString(cursor, NotificationTable.textColumn).orEmpty(),
        imageUrl = CursorHelper.getString(cursor, NotificationTable.imageUrlColumn),
        deeplinkUrl = CursorHelper.getString(cursor, NotificationTable.deeplinkUrlColumn),
        timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, NotificationTable.timestampColumn)),
        isRead = CursorHelper.getBoolean(cursor, NotificationTable.isReadColumn),
        displayed = CursorHelper.getBoolean(cursor, NotificationTable.displayedColumn),
        isSynced = CursorHelper.getBoolean(cursor, NotificationTable.syncedColumn),
        isDirty = CursorHelper.getBoolean(cursor, NotificationTable.dirtyColumn)
    )
}
