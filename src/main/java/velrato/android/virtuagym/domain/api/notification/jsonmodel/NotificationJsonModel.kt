package velrato.android.virtuagym.domain.api.notification.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A notification of the notification center as the API sends it (timestamp in seconds). */
class NotificationJsonModel(
    val id: Long,
    val text: String? = null,
    val image_url: String? = null,
    val deeplink_url: String? = null,
    val timestamp: Long = 0L,
    val is_read: Boolean = false,
    val deleted: Boolean = false
) : JsonModel
