/*
 * Answers permission questions without prompting the user. Each check asks ContextCompat against
 * the injected context, and the notification check also reads a saved preference. The context is
 * field-injected, so it must be set before any method runs.
 */
package velrato.android.common.presentation.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class PermissionChecker @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * True when at least one of coarse or fine location is granted.
     */
    fun hasLocationPermission(): Boolean {
        return isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                || isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun isNotificationPermissionDenied(): Boolean {
        // A missing value reads as "none", which is treated as not permanently denied.
        val savedResult: String? = VelratoAppBase.prefs.getString("notification_permission", "none")

        // Below API 33 notifications need no runtime permission, so this is always false there; on
        // 33 and up it is true only when notifications are off and the saved value is not
        // "permanently_denied".
        return if (Build.VERSION.SDK_INT >= 33) {
            NotificationManagerCompat.from(context).areNotificationsEnabled().not()
                    && savedResult != "permanently_denied"
        } else {
            false
        }
    }

    /** The grant state of each of [permissions], as a permission request reports it. */
    fun checkPermissions(permissions: Array<String>): PermissionResult = PermissionResult(
        IntArray(permissions.size) {
            if (isPermissionGranted(permissions[it])) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        },
        permissions
    )

    fun isPermissionGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

}
