package velrato.android.virtuagym.domain.api.notification.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.virtuagym.domain.api.notification.response.NotificationsApiResponse

/** The logged-in user's notifications, v0 API; "sync_from" asks for the changes since then (seconds). */
interface NotificationApiClient {

    @GET("user/current/notification")
    suspend fun getNotifications(@Query("sync_from") syncFrom: Long): Response<NotificationsApiResponse>
}
