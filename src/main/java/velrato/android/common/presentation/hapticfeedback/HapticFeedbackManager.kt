/*
 * Vibrates the device once for DURATION_MILLIS, and returns silently when the vibrator service is
 * missing or the hardware reports no vibrator; the two extra names make the same call.
 */
package velrato.android.common.presentation.hapticfeedback

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** A short vibration that confirms a user action (a scanned code, a rating, a chat answer). */
object HapticFeedbackManager {

    private const val DURATION_MILLIS = 50L

    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) {
            return
        }
        // VibrationEffect exists from API 26 (O), so older devices fall back to the deprecated
        // duration-only vibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(DURATION_MILLIS)
        }
    }

    fun performHapticFeedback(context: Context) = vibrate(context)

    fun vibrateForFeedback(context: Context) = vibrate(context)
}
