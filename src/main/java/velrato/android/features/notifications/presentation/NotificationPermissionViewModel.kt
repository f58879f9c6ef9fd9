/*
 * Holds the prompt's outcome as a NotificationPermissionState flow and updates it from the
 * member's choices. Asking first checks whether notifications are already enabled. Otherwise it
 * hands the prompt to PermissionRequester, whose callbacks set the key to granted or denied.
 * Skipping sets the key to skipped.
 */
package velrato.android.features.notifications.presentation

import android.Manifest
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.permission.PermissionRequester

class NotificationPermissionViewModel(
    val context: Activity,
    val clubFeatures: ClubFeatures,
    private val permissionRequester: PermissionRequester,
    val homeNavigator: NotificationPermissionNavigator,
    val notificationsNavigator: NotificationPermissionNavigator,
) : BaseViewModel<NotificationPermissionState>(MutableStateFlow(NotificationPermissionState())) {

    @Composable
    fun collectState(): NotificationPermissionState = subscribeToState()

    fun onNotificationPermissionRequested() {
        // Already enabled: nothing to ask, the screen just closes.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            setState(state.value.copy(key = "granted", isGranted = true, canAskAgain = false))
            return
        }
        // Each callback copies state.value as it is when the result arrives. On denial, isDenied
        // and canAskAgain both take the rationale result. They are true when the system still
        // offers a rationale and false when the prompt is blocked.
        permissionRequester.requestNotificationPermission(
            context,
            onGranted = { setState(state.value.copy(key = "granted", isGranted = true)) },
            onDenied = {
                // After a denial in the dialog the system still offers a rationale; without one the
                // prompt is blocked and only the settings can turn notifications on.
                val canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.POST_NOTIFICATIONS)
                setState(state.value.copy(key = "denied", isDenied = canAskAgain, canAskAgain = canAskAgain))
            }
        )
    }

    fun onSkipClicked() {
        // isDenied true under the key skipped sets a skip apart from a denial in the dialog.
        setState(state.value.copy(key = "skipped", isDenied = true))
    }
}
