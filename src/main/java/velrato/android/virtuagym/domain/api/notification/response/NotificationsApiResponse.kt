/*
 * Holds the notification list returned by NotificationApiClient.getNotifications.
 */
package velrato.android.virtuagym.domain.api.notification.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.virtuagym.domain.api.notification.jsonmodel.NotificationJsonModel

class NotificationsApiResponse : GetResponseWithListResult<NotificationJsonModel> {
    /**
     * Null when the answer has no result; NotificationRequester treats that as empty.
     */
    override var result: List<NotificationJsonModel>? = null
}
