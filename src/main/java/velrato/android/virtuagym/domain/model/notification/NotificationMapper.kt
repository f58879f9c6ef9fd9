/*
 * Converts notification-center notifications between the API JSON model, ContentValues for
 * NotificationTable and Cursor rows. A notification built from JSON keeps the defaults isSynced =
 * true and isDirty = false, while the table round trip carries both flags. This lets a local
 * change stay marked until it is sent. ReplaceNotifications writes rows through toContentValues.
 */
package velrato.android.virtuagym.domain.model.notification

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.notification.jsonmodel.NotificationJsonModel
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import javax.inject.Inject

/**
 * Maps notifications to and from rows of the notification table.
 */
class NotificationMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<Notification>, Mapper.CursorMapper<Notification>,
    Mapper.JsonModelMapper<NotificationJsonModel, Notification> {

    /** A notification from the server is synced and clean; a deleted one is removed by the sync. */
    override fun fromJsonModel(model: NotificationJsonModel) = Notification(
        remoteId = model.id,
        text = model.text.orEmpty(),
        imageUrl = model.image_url,
        deeplinkUrl = model.deeplink_url,
        timestamp = Timestamp.fromSeconds(model.timestamp),
        isRead = model.is_read,
        displayed = model.is_read,
        shouldBeDeleted = model.deleted
    )

    /**
     * Keeps the order and size of the input; deleted notifications are kept in the list with
     * shouldBeDeleted set.
     */
    override fun fromJsonModels(models: List<NotificationJsonModel>) = models.map { fromJsonModel(it) }


    /**
     * shouldBeDeleted is not written, since the table has no column for it. No row id is put, so
     * replace() matches stored rows only through the unique remote_id.
     */
    override fun toContentValues(entity: Notification) = ContentValues().apply {
        put(NotificationTable.remoteIdColumn, entity.remoteId)
        put(NotificationTable.textColumn, entity.text)
        put(NotificationTable.imageUrlColumn, entity.imageUrl)
        put(NotificationTable.deeplinkUrlColumn, entity.deeplinkUrl)
        // The table keeps milliseconds while the JSON gives seconds: 1,000 s from the server is
        // stored as 1,000,000, and fromCursor reads it back with fromMillis.
        put(NotificationTable.timestampColumn, entity.timestamp.getMillis())
        // Booleans are stored as 1 or 0, matching the DEFAULT_ZERO flag columns.
        put(NotificationTable.isReadColumn, if (entity.isRead) 1 else 0)
        put(NotificationTable.displayedColumn, if (entity.displayed) 1 else 0)
        put(NotificationTable.syncedColumn, if (entity.isSynced) 1 else 0)
        put(NotificationTable.dirtyColumn, if (entity.isDirty) 1 else 0)
    }

    /**
     * A NULL text becomes an empty string. shouldBeDeleted isn't read and takes its default of
     * false, so a notification loaded from the table is never marked for deletion.
     */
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
