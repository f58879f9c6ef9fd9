package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import androidx.work.WorkInfo

// Progress callback of a settings sync: marks the sync as running and tracks the manual sync.
private class SettingsSyncProgressCallback(
    private val model: SettingsOverviewViewModel,
) : (WorkInfo) -> Unit {
    /**
     * The event is tracked on every progress update, not only when the state is RUNNING.
     */
    override operator fun invoke(workInfo: WorkInfo) {
        // Other work states leave isSyncInProgress as it was.
        if (workInfo.state === WorkInfo.State.RUNNING) {
            model.setState(
                model.state.value.copy(
                    isSyncInProgress = true,
                )
            )
        }
        model.analyticsInteractor.trackEvent("manual_settings")
    }
}
