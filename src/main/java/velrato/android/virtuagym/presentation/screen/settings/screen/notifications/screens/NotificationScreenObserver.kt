/*
 * Drives the loading and refresh work of the notification settings screens from lifecycle events.
 * A single LifecycleEventObserver class switches on screenType, and what target holds depends on
 * that type. For the two sub-screens, target is a LifecycleOwner: ON_CREATE shows loading, and
 * ON_RESUME starts a coroutine that loads settings. For any other type, target is a
 * MutableState<Boolean>. On each resume, that branch rereads the system permission and the stored
 * device registration, rebuilds the view model state, refreshes the exact-alarm state and logs the
 * screen view.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import kotlinx.coroutines.launch

class NotificationScreenObserver(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val target: Any,
    private val screenType: Int,
) : LifecycleEventObserver {

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // 0 = schedule screen, 1 = social screen (target is the lifecycle owner);
        // otherwise target holds the notification permission status.
        when (screenType) {
            0 -> {
                // The cast throws ClassCastException if the caller passed anything other than a
                // LifecycleOwner for this screen type.
                val localSource = target as LifecycleOwner
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        viewModel.showLoading()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        // lifecycleScope belongs to target, not to source, so the coroutine is
                        // cancelled only when target's lifecycle is destroyed. A new coroutine is
                        // launched on every resume.
                        localSource.lifecycleScope.launch {
                            viewModel.loadUserSettings()
                        }
                    }
                    else -> Unit
                }
            }
            1 -> {
                val localSource = target as LifecycleOwner
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        viewModel.showLoading()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        localSource.lifecycleScope.launch {
                            observeSocialNotificationSettings(viewModel)
                        }
                    }
                    else -> Unit
                }
            }
            else -> {
                // This branch reacts only to ON_RESUME; it never calls showLoading on create.
                val localNotificationPermissionStatus = target as MutableState<Boolean>
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        viewModel.updateNetworkConnected()
                        // Writing to the shared MutableState lets the caller's composition see the
                        // current system permission on every return to the screen.
                        localNotificationPermissionStatus.value =
                            NotificationManagerCompat.from(VelratoAppBase.getInstance().applicationContext)
                                .areNotificationsEnabled()
                        // A registration counts as present when either the token or the remoteGuid
                        // is non-null.
                        val storedRegistrationId = viewModel.deviceRegistrationDataMapper.getRegistration()
                        val deviceSuccessfullyRegistered =
                            storedRegistrationId.token != null || storedRegistrationId.remoteGuid != null

                        // Notifications count as granted only when the device holds a push token or remote
                        // registration and the system allows notifications; either alone is not
                        // enough.
                        val notificationGranted = deviceSuccessfullyRegistered &&
                            NotificationManagerCompat.from(VelratoAppBase.getInstance().applicationContext)
                                .areNotificationsEnabled()

                        // The stored preference wins, and notificationGranted is only the default
                        // used when the key is absent. For example, with no stored key, a token
                        // present and notifications allowed, the toggle is true. If the key holds
                        // false, the toggle is false whatever the registration state.
                        val newState = viewModel.state.value.copy(
                            isNotificationToggleEnabled = VelratoAppBase.getPrefs().getBoolean(
                                "notifications_enabled",
                                notificationGranted,
                            ),
                            isNotificationPermissionEnabled = NotificationManagerCompat.from(
                                VelratoAppBase.getInstance().applicationContext,
                            ).areNotificationsEnabled(),
                        )

                        viewModel.setState(newState)

                        // This runs after setState, so it works on the state that was just
                        // rebuilt.
                        viewModel.updateExactAlarmState()

                        viewModel.analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS_NOTFICATIONS)
                    }

                    else -> Unit
                }
            }
        }
    }
}
