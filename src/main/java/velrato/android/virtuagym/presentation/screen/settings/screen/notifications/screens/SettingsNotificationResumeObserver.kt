/*
 * Lifecycle observer that asks the view model to refresh its network-connected status each time
 * the observed owner resumes. Once it is registered on a lifecycle, every return to the foreground
 * rechecks connectivity.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class SettingsNotificationResumeObserver(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val kind: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Whatever value kind holds, only ON_RESUME triggers updateNetworkConnected. Every other
        // lifecycle event falls into an empty else branch and is ignored.
        when (kind) {
            0 -> {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> viewModel.updateNetworkConnected()
                    else -> {}
                }
            }
            else -> {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> viewModel.updateNetworkConnected()
                    else -> {}
                }
            }
        }
    }
}
