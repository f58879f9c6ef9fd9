/*
 * Turns incoming Firebase messages into grouped system notifications and keeps the stored device
 * registration's token current. onCreate injects the image loader and analytics interactor before
 * any message is handled. For each message, when the notifications_enabled preference is not
 * false, it shortens the text and builds a HomeActivity intent carrying the deeplink and analytics
 * data. It then downloads a thumbnail, crops it to a circle for the large icon, tracks the
 * creation event, posts the notification under a time-based tag and reposts one fixed-id summary
 * that stacks the group. A new token is saved only under the same preference check.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.RingtoneManager
import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.NotificationAnalyticsEvent
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

import java.net.URL
import java.net.URLConnection

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class FcmMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Deeplinks that contain this text get maximum priority.
         */
        val KEY_SCHEDULE_NOTIFICATION = "schedule"
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun onCreate() {
        super.onCreate()
        Injector.getApplicationComponent().inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A message without a "message" entry throws here. Texts of 200 or more characters are cut
        // to 197 plus three dots, so a 250-character text becomes exactly 200.
        var message = remoteMessage.data["message"]!!

        if (message.length >= 200) {
            message = message.substring(0, 197) + "..."
        }

        val subject = remoteMessage.data["subject"] as String?
        val deeplink = remoteMessage.data["deeplink"] as String?
        val imageUrl = remoteMessage.data["image"] as String?

        // Test first if the notifications are not ticked as disabled in the apps settings
        if (VelratoAppBase.prefs.getBoolean(
                "notifications_enabled",
                true
            )
        ) {
            // A missing deeplink is recorded as an empty string. The same event object is attached
            // to the intent and tracked below.
            val notificationDeeplinkExtras = NotificationAnalyticsEvent(message, deeplink ?: "", "remote")
            // Intent to open app and go to deeplink
            val intent = HomeActivity.createIntent(this, true).apply {
                if (deeplink != null) {
                    data = Uri.parse(deeplink)
                }
                action = Intent.ACTION_VIEW
                putExtra("extra_notifications_analytics_data", notificationDeeplinkExtras)
            }

            // FLAG_ONE_SHOT lets the pending intent be sent once; FLAG_IMMUTABLE keeps the
            // receiver from changing its intent.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            val defaultSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Create single notification with BigTextStyle
            val bigTextStyle = NotificationCompat.BigTextStyle().bigText(message)

            val notificationBuilder =
                NotificationCompat.Builder(this, "virtuagym_push_notifications")
                    .setSmallIcon(R.drawable.virtuagym_logo_icon_white)
                    .setContentTitle(subject)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(bigTextStyle)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setColor(PrimaryColor.resolveGradientStartColor(applicationContext))
                    .setContentIntent(pendingIntent)

            // Trigger high priority push if it provides a related deeplink
            if (deeplink?.contains(KEY_SCHEDULE_NOTIFICATION) == true) {
                notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
            }

            // Maps the raw image entry to a 140x140 thumbnail URL through the image loader.
            val thumbUrl = imageLoader.getImageUrl(imageUrl, ImageQualityPath.NOTIFICATION_THUMB_140_140)
            // The download runs synchronously inside this callback. Any exception from connecting,
            // decoding or cropping is logged, and the notification goes out without a large icon.
            try {
                val notificationImage: Bitmap =
                    BitmapFactory.decodeStream(
                        (FirebasePerfUrlConnection.instrument(URL(thumbUrl).openConnection()) as URLConnection).inputStream
                    )
                notificationBuilder.setLargeIcon(toCircleBitmap(notificationImage))
            } catch (e: Exception) {
                Logger.logException(e)
            }

            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
            analyticsInteractor.trackEvent(
                AnalyticsEvent.ACTION_APP_CREATE_NOTIFICATION,
                notificationDeeplinkExtras.toEventData()
            )

            // Group To ensure that multiple notifications would be shown as Collapsible stack
            notificationBuilder.setGroup("virtuagym_push_notifications_group")

            // Using the current time in milliseconds as the tag keeps each message as its own
            // notification instead of replacing the previous one.
            NotificationManagerCompat.from(this).notify(
                System.currentTimeMillis().toString(),
                0,
                notificationBuilder.build()
            )

            // Summary notification for the already created notifications for above (collapsible stack)
            val summaryNotificationBuilder =
                NotificationCompat.Builder(this, "virtuagym_push_notifications")
                    .setSmallIcon(R.drawable.virtuagym_logo_icon_white)
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setColor(PrimaryColor.resolveGradientStartColor(applicationContext))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setGroup("virtuagym_push_notifications_group")
                    .setGroupSummary(true)
                    .build()

            // The fixed id 7300 means the summary is replaced on every message, so one summary
            // stands for the whole group.
            NotificationManagerCompat.from(this).notify(7300, summaryNotificationBuilder)
        }
    }

    /**
     * Masks the bitmap to the oval inscribed in its bounds. An opaque oval is drawn on a
     * transparent canvas of the same size, then the image is drawn with SRC_IN so only pixels
     * inside the oval remain. The input is recycled, so callers must not use it afterwards, and a
     * null input throws.
     */
    fun toCircleBitmap(bitmap: Bitmap?): Bitmap {
        val output: Bitmap = bitmap!!.width.let { it1 ->
            Bitmap.createBitmap(
                it1,
                bitmap.height, Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(output)

        // -0x10000 is opaque red in ARGB. Only its full alpha matters, since SRC_IN keeps the
        // source colours wherever the oval is.
        val color = -0x10000
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // Clears the canvas to fully transparent, so everything outside the oval stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color

        canvas.drawOval(rectF, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        bitmap.recycle()

        return output
    }

    /**
     * Will fire when a refresh token was generated for the current FCM user to re-register the current device
     */
    override fun onNewToken(refreshedToken: String) {
        // Test first if the notifications are not ticked as disabled in the apps settings
        if (VelratoAppBase.prefs.getBoolean(
                "notifications_enabled",
                true
            )
        ) {
            // Loads the stored registration, swaps in the new token and saves it back. When
            // notifications are disabled, the token is not stored.
            val deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
            val deviceRegistration = deviceRegistrationDataMapper.getRegistration()

            deviceRegistration.token = refreshedToken
            deviceRegistrationDataMapper.saveRegistration(deviceRegistration)
            Logger.log("FcmMessagingService Token refreshed", null)
        }
    }

}
