/*
 * Builds the heart-rate session notification from a session state, then posts, replaces or removes
 * it under one fixed id. notificationBuilder must be assigned before createNotification or update,
 * because reading an unset lateinit property throws.
 */
package velrato.android.features.heartrate.domain.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import javax.inject.Inject

/**
 * The ongoing notification of a heart-rate session: it shows the latest reading and whether the
 * sensor is still being connected.
 */
class HeartRateSessionNotificationManager @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var notificationManager: NotificationManager
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails

    lateinit var notificationBuilder: NotificationCompat.Builder

    fun createNotification(state: HeartRateSessionState): Notification {
        // Both active states show the reading, which is 0 before the first one. Every other state,
        // INITIAL and the failure states included, shows the connecting text.
        val text = when (state.bluetoothSessionState) {
            HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD,
            HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING ->
                resourceRetriever.getString(R.string.heart_rate_notification_bpm, state.heartRate.toString())
            else -> resourceRetriever.getString(R.string.heart_rate_notification_connecting)
        }
        return notificationBuilder
            .setContentTitle(resourceRetriever.getString(R.string.heart_rate_notification_title))
            .setContentText(text)
            .build()
    }

    fun update(state: HeartRateSessionState) {
        // Posting under the same id replaces the shown notification rather than adding a second
        // one.
        notificationManager.notify(NOTIFICATION_ID, createNotification(state))
    }

    fun cancel() {
        // Removes the notification that update posted.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val NOTIFICATION_ID = 7401
    }
}
