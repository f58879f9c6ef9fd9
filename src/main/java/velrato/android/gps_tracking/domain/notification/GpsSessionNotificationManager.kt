/*
 * Builds the foreground notification of a GPS session from the current state and returns it for
 * the service to post. One builder is reused, so a content intent set by an earlier call stays
 * when a later call passes null. All five fields are lateinit and have to be assigned before
 * createNotification or cancel.
 */
package velrato.android.gps_tracking.domain.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.gps_tracking.R
import velrato.android.gps_tracking.domain.model.state.GpsTrackingSessionState

/**
 * The ongoing notification of a GPS tracking session: the activity being tracked and how many
 * points it holds; tapping it opens the screen that started the session.
 */
class GpsSessionNotificationManager {

    lateinit var context: Context
    lateinit var notificationManager: NotificationManager
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var primaryColor: PrimaryColor
    lateinit var notificationBuilder: NotificationCompat.Builder

    fun createNotification(state: GpsTrackingSessionState, activityName: String?, contentIntent: Intent?): Notification {
        // Only an unpaused recording shows the recording text; following without recording and a
        // paused session both show the paused text.
        val text = if (state.isTracking && !state.isPaused) {
            resourceRetriever.getString(R.string.gps_tracking_notification_recording)
        } else {
            resourceRetriever.getString(R.string.gps_tracking_notification_paused)
        }
        // A null activityName falls back to the generic title string.
        notificationBuilder
            .setContentTitle(activityName ?: resourceRetriever.getString(R.string.gps_tracking_notification_title))
            .setContentText(text)
        if (contentIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the
            // same pending intent; a mutability flag is required from Android 12 on.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        return notificationBuilder.build()
    }

    fun cancel() {
        // The same id the service passes to startForeground, so this removes that notification.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val NOTIFICATION_ID = 7402
    }
}
