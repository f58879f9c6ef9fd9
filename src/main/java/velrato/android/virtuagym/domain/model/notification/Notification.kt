package velrato.android.virtuagym.domain.model.notification

import velrato.android.common.data.unit.Timestamp

/**
 * One notification of the notification center. isSynced and isDirty track whether a local change
 * (such as being read) still has to reach the server; shouldBeDeleted comes from the server and
 * makes the sync remove the notification locally.
 */
class Notification(
    val remoteId: Long,
    val text: String,
    val imageUrl: String?,
    val deeplinkUrl: String?,
    val timestamp: Timestamp,
    var isRead: Boolean,
    var displayed: Boolean,
    var isSynced: Boolean = true,
    var isDirty: Boolean = false,
    val shouldBeDeleted: Boolean = false
)
