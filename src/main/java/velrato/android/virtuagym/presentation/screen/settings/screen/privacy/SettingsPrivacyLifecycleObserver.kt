/*
 * Ties the privacy settings screen's lifecycle to its view model: each resume re-checks the
 * network and logs a screen view to analytics, while other lifecycle events are ignored.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import velrato.android.common.data.analytics.AnalyticsScreen

class SettingsPrivacyLifecycleObserver(
    val viewModel: SettingsPrivacyViewModel
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Resume fires again after returning from the background, so both calls repeat on
            // every return.
            Lifecycle.Event.ON_RESUME -> {
                viewModel.networkDetector.check()
                viewModel.analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS_PRIVACY)
            }
            else -> {
                //No-op
            }
        }
    }
}
