/*
 * Reports a screen view of the help settings screen to analytics each time the observed lifecycle
 * owner resumes, so returning to the screen counts again; every other lifecycle event is ignored.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen

class SettingsHelpLifecycleObserver(
    private val analyticsInteractor: AnalyticsInteractor
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS_HELP)
            }
            else -> Unit
        }
    }
}
