/*
 * Requests runtime permissions from the injected activity and hands the outcome to a callback.
 * Permissions already granted are skipped. If none remain, the callback runs at once with every
 * asked permission marked granted. Otherwise the system dialog is shown and the callback waits for
 * the next result published on PermissionBus. Callbacks still waiting are held in subscriptions.
 */
package velrato.android.common.presentation.permission

import velrato.android.common.data.RxBus
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import javax.inject.Inject
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class PermissionRequester @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    val subscriptions = CompositeSubscription()
    fun requestPermission(permission: String, action: (PermissionResult) -> Unit) {
        requestPermissions(action, permission)
    }

    @SuppressLint("CheckResult")
    fun requestPermissions(action: (PermissionResult) -> Unit, vararg permissions: String) {
        // Only ungranted permissions go to the system; asking for camera and location with camera
        // already granted requests just location.
        val permissionsToRequest = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                activity,
                permissionsToRequest.toTypedArray(),
                900
            )
            // The callback comes from the shared bus; it is removed after the first result
            // so later results do not reach it.
            var subscription: Subscription? = null
            subscription = RxBus.subscribeOnUi(PermissionBus.permissionResults, Action1 {
                subscription?.let { s -> subscriptions.remove(s) }
                action(it)
            })
            subscriptions.add(subscription)
        } else {
            val permissionResultPermissions: Array<out String> = permissions
            // Reports every asked permission as granted, not only a filtered set; with no
            // permissions at all the result is empty and its isGranted() is false.
            val permissionResultGrantResults = IntArray(permissions.size)
            permissionResultGrantResults.fill(PackageManager.PERMISSION_GRANTED)
            action(
                PermissionResult(
                    permissionResultGrantResults,
                    permissionResultPermissions
                )
            )
        }
    }

    fun requestNotificationPermission(
        context: Context,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
    ) {
        // When notifications are already on, neither callback runs.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return
        }
        requestPermission(
            permission = Manifest.permission.POST_NOTIFICATIONS,
            action = { if (it.isGranted()) onGranted() else onDenied() }
        )
    }

    companion object
}
