package velrato.android.virtuagym.presentation.screen.settings.screen.overview

// Success callback of a settings sync: rebuilds the overview state.
private class SettingsSyncSuccessCallback(
    private val model: SettingsOverviewViewModel,
) : () -> Unit {
    /**
     * Rebuilds from the provider instead of copying, so every field reflects post-sync data.
     */
    override operator fun invoke(): Unit =
        model.setState(model.settingsOverviewProvider.buildState())
}
