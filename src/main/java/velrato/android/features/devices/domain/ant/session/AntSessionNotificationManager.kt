package velrato.android.features.devices.domain.ant.session

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The ongoing notification of a running ANT session: the service shows it in the foreground and
 * keeps its text on the session's duration and participants.
 */
class AntSessionNotificationManager @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var notificationBuilder: NotificationCompat.Builder
    @Inject lateinit var resourceRetriever: ResourceRetriever

    fun build(): Notification = notificationBuilder.build()

    fun update(text: String) {
        notificationBuilder.setContentText(text)
        notificationManager().notify(NOTIFICATION_ID, build())
    }

    fun cancel() {
        notificationManager().cancel(NOTIFICATION_ID)
    }

    private fun notificationManager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        const val NOTIFICATION_ID = 4711
    }
}
